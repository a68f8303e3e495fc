/*
 * Runs two Robolectric checks of pre-roll video. An ad loaded through partner networks must name
 * google as winner, be ready, play inside its view and report loaded, shown and completed in that
 * order, and the first auction request must carry type=preroll. The content player's fullscreen
 * button must swap its icon on each click.
 */
package com.elmelia.ads.lw;

import android.os.Looper;
import android.widget.ImageButton;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrerollTest extends AdServerTestBase {

    @Test
    public void aPrerollAdLoadsPlaysInItsViewAndCompletes() {
        initSdk();
        Events events = new Events();
        PreRollVideoAd preroll = new PreRollVideoAd(activity);
        activity.setContentView(preroll);
        preroll.loadAd(partnerNetworksOnly(), "demo-preroll", LVDOAdSize.IAB_MRECT, events, false);
        waitFor("load", () -> events.has("loaded"));

        assertEquals("google", preroll.getWinningPartnerName());
        assertTrue(preroll.isReady());
        preroll.showAd();
        waitFor("completion", () -> events.has("completed"));
        // Only the first three events are compared, so callbacks that arrive after completion
        // don't fail the test.
        assertEquals(List.of("loaded", "shown", "completed"), events.list.subList(0, 3));
        assertTrue(requests("GET /auction?").get(0).contains("type=preroll"));
    }

    @Test
    public void theContentVideosFullscreenToggleSwapsItsIconBothWays() {
        MainContentVideoPlayerImpl content = new MainContentVideoPlayerImpl(activity, null, server.baseUrl() + "/media/demo-content.mp4");
        activity.setContentView(content);
        ImageButton toggle = content.findViewById(R.id.exomedia_controls_full_screen_btn);
        // Each entry is the icon expected after one click. The first click enters fullscreen and
        // shows the exit icon; the second leaves it and shows the enter icon again.
        for (int drawable : new int[] {R.drawable.elmelia_ic_exit_fullscreen_white, R.drawable.elmelia_ic_enter_fullscreen_white}) {
            toggle.performClick();
            // Advances the paused main looper by 700 ms so the work the click posted, delayed work
            // included, runs before the icon is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertEquals(drawable, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        }
    }
}
