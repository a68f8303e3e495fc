package com.elmelia.ads.lw;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RewardedTest extends AdServerTestBase {

    @Test
    public void aRewardedAdLoadsShowsRewardsThroughTheServerAndDismisses() {
        initSdk();
        final List<String> events = new ArrayList<>();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "demo-rewarded", new EventRecorder(events));
        ad.loadAd(null);
        waitFor("load", () -> events.contains("loaded"));

        assertEquals("google", ad.getWinningPartnerName());
        assertTrue(ad.isReady());
        ad.showRewardAd("demo-reward-secret", "player-1", "coins", "10");
        waitFor("dismissal", () -> events.contains("dismissed"));
        assertEquals(List.of("loaded", "shown", "completed", "dismissed"), events);

        waitFor("reward callback", () -> requests("reward digest").size() == 1);
        assertEquals("reward digest match", requests("reward digest").get(0));
        String reward = requests("track?e=reward").get(0);
        assertTrue(reward, reward.contains("p=r-google-1&u=player-1&n=coins&amt=10"));
    }

    /**
     * Records each event's name.
     */
    static class EventRecorder implements RewardedAdListener {
        final List<String> events;

        EventRecorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onRewardedVideoLoaded(LVDORewardedAd ad) {
            events.add("loaded");
        }

        @Override
        public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error) {
            events.add("failed " + error);
        }

        @Override
        public void onRewardedVideoShown(LVDORewardedAd ad) {
            events.add("shown");
        }

        @Override
        public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error) {
            events.add("shown error " + error);
        }

        @Override
        public void onRewardedVideoDismissed(LVDORewardedAd ad) {
            events.add("dismissed");
        }

        @Override
        public void onRewardedVideoCompleted(LVDORewardedAd ad) {
            events.add("completed");
        }
    }
}
