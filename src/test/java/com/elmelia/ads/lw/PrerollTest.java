package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrerollTest extends AdServerTestBase {

    @Test
    public void aPrerollAdLoadsPlaysInItsViewAndCompletes() {
        initSdk();
        final List<String> events = new ArrayList<>();
        PreRollVideoAd preroll = new PreRollVideoAd(activity);
        activity.setContentView(preroll);
        preroll.loadAd(null, "demo-preroll", LVDOAdSize.IAB_MRECT, new EventRecorder(events), false);
        waitFor("load", () -> events.contains("loaded"));

        assertEquals("google", preroll.getWinningPartnerName());
        assertTrue(preroll.isReady());
        preroll.showAd();
        waitFor("completion", () -> events.contains("completed"));
        assertEquals(List.of("loaded", "shown", "completed"), events.subList(0, 3));
        assertTrue(requests("GET /auction?").get(0).contains("type=preroll"));
    }

    /**
     * Records each event's name.
     */
    static class EventRecorder implements PrerollAdListener {
        final List<String> events;

        EventRecorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onPrerollAdLoaded(View prerollAd) {
            events.add("loaded");
        }

        @Override
        public void onPrerollAdFailed(View prerollAd, LVDOConstants.LVDOErrorCode error) {
            events.add("failed " + error);
        }

        @Override
        public void onPrerollAdShown(View prerollAd) {
            events.add("shown");
        }

        @Override
        public void onPrerollAdClicked(View prerollAd) {
            events.add("clicked");
        }

        @Override
        public void onPrerollAdCompleted(View prerollAd) {
            events.add("completed");
        }

        @Override
        public void onPrepareMainContent(MediaPlayer mediaPlayer) {
            events.add("content prepared");
        }

        @Override
        public void onCompleteMainContent(MediaPlayer mediaPlayer) {
            events.add("content completed");
        }

        @Override
        public void onErrorMainContent(MediaPlayer mediaPlayer, int closeIndex) {
            events.add("content failed");
        }
    }
}
