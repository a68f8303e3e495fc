package com.elmelia.ads.lw;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals(List.of("loaded", "shown", "completed"), events.list.subList(0, 3));
        assertTrue(requests("GET /auction?").get(0).contains("type=preroll"));
    }
}
