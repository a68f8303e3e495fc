/*
 * Tests the SDK's own media player and ad screen directly, with no auction. VAST documents are
 * fetched from the ad server and fed to MVDOMediaPlayer. The ad screen is started from a built
 * intent, and ChocolateMediator is driven with a hand-made partner. The ad screen and the mediator
 * exchange messages through a local broadcast named ELMELIA_BROADCAST_NAME carrying a Message
 * extra, which the tests both listen to and send.
 */
package com.elmelia.ads.lw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.elmelia.ads.lw.mraid.VDOBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the SDK's own player and ad screen.
 */
public class PlayerRulesTest extends AdServerTestBase {

    private MVDOVastXmlParser vast(String name) throws Exception {
        // Fetches the named VAST file synchronously and parses its body, passing null as the first
        // argument.
        return new MVDOVastXmlParser(null, new UrlRequest(server.baseUrl() + "/vast/" + name).get().body);
    }

    @Test
    public void theSkipButtonCountsDownThenEndsTheAdWithSkipAndCloseTrackers() throws Exception {
        final List<String> events = new ArrayList<>();
        final MVDOMediaPlayer player = new MVDOMediaPlayer(activity, "interstitial");
        player.setPrerollCallback(new PrerollCallback() {
            @Override
            public void onAdImpression(View adView) {
                events.add("impression");
            }

            @Override
            public void onAdClicked(View adView) {
            }

            @Override
            public void onAdCompleted(View adView) {
                events.add("completed");
            }

            @Override
            public void onAdFailed(View adView, LVDOConstants.LVDOErrorCode errorCode) {
                events.add("failed");
            }
        });
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        player.showAd(frame, vast("inline.xml"), 0, null);

        // The button first counts down, with text starting "Skip in", then reads exactly "Skip"
        // once skipping is allowed.
        playUntil("countdown", () -> player.skipButton != null && player.skipButton.getText().toString().startsWith("Skip in"));
        playUntil("skippable", () -> "Skip".contentEquals(player.skipButton.getText()));
        // A skip reaches the callback as completed, but fires the skip and close trackers and
        // never complete.
        player.skipButton.performClick();

        assertEquals(List.of("impression", "completed"), events);
        waitFor("skip trackers", () -> requests("ev=skip").size() == 1 && requests("ev=close").size() == 1);
        assertEquals(0, requests("ev=complete").size());
    }

    @Test
    public void aPlayerPreparedTwiceKeepsOneTimerAndAClickWithNoEventManagerOpensTheBrowser() throws Exception {
        final MVDOMediaPlayer player = new MVDOMediaPlayer(activity, "interstitial");
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        player.showAd(frame, vast("inline.xml"), 0, null);
        // progressTimer is set once the player has prepared.
        playUntil("prepared", () -> player.progressTimer != null);
        final Timer first = player.progressTimer;
        // A second onPrepared must cancel the first timer; scheduling on a cancelled Timer throws
        // IllegalStateException.
        player.onPrepared();
        assertThrows("the first timer is cancelled", IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        // A listener that overrides nothing, so the click below falls back to opening
        // VDOBrowserActivity.
        player.setAdEventListener(new AdEventListener() {
        });
        player.onClick(player);
        assertEquals(VDOBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIsBlockedOnARewardedScreenUntilItsTimerEnds() throws Exception {
        final List<String> messages = listenToTheAdScreen();
        // A rewarded VPAID screen whose VAST body is passed as a string extra.
        Intent intent = new Intent(activity, ChocolateAdActivity.class)
                .putExtra("extra_ad_reward", true)
                .putExtra("extra_is_vpaid", true)
                .putExtra("extra_vast_data", new UrlRequest(server.baseUrl() + "/vast/vpaid.xml").get().body);
        ChocolateAdActivity screen = Robolectric.buildActivity(ChocolateAdActivity.class, intent).setup().get();

        screen.onBackPressed();
        // One second short of APOCALYPSE_TIMEOUT, back is still ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChocolateAdActivity.APOCALYPSE_TIMEOUT - 1000));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // The last second ends the timer, so this back press closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Only the accepted back press sends Close; the blocked ones send nothing.
        assertEquals(List.of("Close"), messages);
    }

    @Test
    public void aFailMessageFromTheAdScreenBecomesShownErrorAndEndsTheAd() {
        Partner partner = new Partner();
        partner.setPartnerName("chocolate");
        partner.setType("rewardvideo");
        partner.setIsAdURLSecure(false);
        // The partner's ad URL points at the VAST the mediator loads.
        partner.setAdURL(server.baseUrl() + "/vast/inline.xml");
        ChocolateMediator mediator = new ChocolateMediator(partner, activity);
        final List<String> events = new ArrayList<>();
        mediator.setRewardVideoListener(new RewardRecorder(events));
        mediator.loadRewardedAd();
        waitFor("load", () -> events.contains("loaded"));

        mediator.showRewardedAd();
        // Fail becomes shownError INTERNAL_ERROR and ends the ad. The Close that follows finds no
        // receiver, so no dismissed is recorded.
        sendAdScreenMessage("Fail");
        sendAdScreenMessage("Close");
        assertEquals("the receiver is gone once the ad ended", List.of("loaded", "shown error INTERNAL_ERROR"), events);
    }

    private void sendAdScreenMessage(String message) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("ELMELIA_BROADCAST_NAME").putExtra("Message", message));
        // Idling the main looper delivers the broadcast before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> listenToTheAdScreen() {
        final List<String> messages = new ArrayList<>();
        // The receiver is never unregistered, so it hears every later message in the test.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("Message"));
            }
        }, new IntentFilter("ELMELIA_BROADCAST_NAME"));
        return messages;
    }

    /**
     * Records what a mediator reports about its rewarded ad.
     */
    static class RewardRecorder implements MediationRewardVideoListener {
        /**
         * Shared with the caller, which reads it for its assertions.
         */
        final List<String> events;

        RewardRecorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onRewardedVideoLoaded(Mediator mediator, Object adObject) {
            events.add("loaded");
        }

        @Override
        public void onRewardedVideoFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
            // The error code is appended so assertions can tell failures apart.
            events.add("failed " + errorCode);
        }

        @Override
        public void onRewardedVideoShown(Mediator mediator, Object adObject) {
            events.add("shown");
        }

        @Override
        public void onRewardedVideoShownError(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
            events.add("shown error " + errorCode);
        }

        @Override
        public void onRewardedVideoCompleted(Mediator mediator, Object adObject) {
            events.add("completed");
        }

        @Override
        public void onRewardedVideoDismissed(Mediator mediator, Object adObject) {
            events.add("dismissed");
        }
    }
}
