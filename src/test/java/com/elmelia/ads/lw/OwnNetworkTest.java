/*
 * Runs the SDK's own VAST player end to end for rewarded, in-view banner and preroll formats, with
 * the own network winning each unit. Each test drives the ad screen or the player view. It then
 * counts the VAST event trackers and the reward callback that the ad server records.
 */
package com.elmelia.ads.lw;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's own network (ChocolateMediator) wins each ad unit of the stand-in's config.
 */
public class OwnNetworkTest extends AdServerTestBase {

    @Test
    public void aRewardedVastAdPlaysInTheAdScreenToItsEnd() {
        initSdk();
        Events events = new Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "demo-rewarded", events);
        ad.loadAd(null);
        waitFor("load", () -> events.has("loaded"));
        assertEquals("chocolate", ad.getWinningPartnerName());

        // The reward secret is later checked by the server, which records a digest match for the
        // callback.
        ad.showRewardAd("demo-reward-secret", "player-1", "coins", "10");
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The reward extra marks the screen as a rewarded one.
        assertTrue(screen.getBooleanExtra("extra_ad_reward", false));
        // on a device the ad reaches its screen parcelled
        screen.putExtra("extra_vast_data", parcelled(screen.getParcelableExtra("extra_vast_data")));
        playUntil("dismissal", () -> events.has("dismissed"));

        assertEquals(List.of("loaded", "shown", "completed", "dismissed"), events.list);
        assertTrue(adScreen.isFinishing());
        waitFor("trackers", () -> requests("ev=complete").size() == 1);
        // Every quartile and progress tracker fires exactly once over the whole play.
        for (String event : List.of("wrapper-impression", "impression", "start", "firstQuartile", "midpoint", "thirdQuartile",
                "progress-1s", "progress-75")) {
            assertEquals(event, 1, requests("ev=" + event).size());
        }
        waitFor("reward callback", () -> requests("reward digest match").size() == 1);
    }

    private static MVDOVastXmlParser parcelled(MVDOVastXmlParser vast) {
        // Writes the parser into a Parcel and reads it back from position 0, so the screen gets an
        // object rebuilt only from what was written; the parcel is recycled afterwards.
        Parcel parcel = Parcel.obtain();
        vast.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MVDOVastXmlParser copy = MVDOVastXmlParser.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void anInviewVastBannerPlaysOnceVisibleAndItsClickOpensTheBrowser() {
        initSdk();
        Events events = new Events();
        LVDOBannerAd banner = new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", events);
        banner.loadAd(null);
        waitFor("banner", () -> events.bannerView != null);
        MVDOMediaPlayer player = (MVDOMediaPlayer) events.bannerView;

        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        content.addView(player, new FrameLayout.LayoutParams(300, 250));
        content.layout(0, 0, 300, 250);
        // Fully on screen, so the scroll check lets playback start.
        player.layout(0, 0, 300, 250);
        banner.onScrollChanged();
        playUntil("playback", () -> requests("ev=start").size() == 1);
        assertTrue(player.isVideoPlaying());

        // The click opens the landing URL through the extra_url extra and fires the click tracker.
        player.onClick(player);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/landing", browser.getStringExtra("extra_url"));
        waitFor("click tracker", () -> requests("ev=click").size() == 1);

        // Destroying the view detaches the player from its parent.
        banner.destroyView();
        waitFor("teardown", () -> player.getParent() == null);
    }

    @Test
    public void aPrerollVastAdPlaysThenTheContentVideo() {
        initSdk();
        Events events = new Events();
        PreRollVideoAd preroll = new PreRollVideoAd(activity);
        activity.setContentView(preroll);
        // The content video plays after the ad, in the same view.
        preroll.setVideoPath(server.baseUrl() + "/media/demo-content.mp4");
        preroll.loadAd(null, "demo-preroll", LVDOAdSize.IAB_MRECT, events, false);
        waitFor("load", () -> events.has("loaded"));
        assertEquals("chocolate", preroll.getWinningPartnerName());

        preroll.showAd();
        playUntil("content video", () -> events.has("content completed"));

        // The order shows the content video is prepared only after the ad completes.
        assertEquals(List.of("loaded", "shown", "completed", "content prepared", "content completed"), events.list);
        // The content player ends up as the view's first child.
        assertTrue(preroll.getChildAt(0) instanceof MainContentVideoPlayerImpl);
    }
}
