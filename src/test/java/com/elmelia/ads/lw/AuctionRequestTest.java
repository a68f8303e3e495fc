/*
 * Checks two things: custom segment properties round-trip through the SDK's storage, and the first
 * auction request sent for a banner load carries the segment property, user id, GDPR consent and
 * test switch as query parameters.
 */
package com.elmelia.ads.lw;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AuctionRequestTest extends AdServerTestBase {

    @Test
    public void segmentPropertiesAreKeptAndDeleted() throws Exception {
        Chocolate.setCustomSegmentProperty(activity, "level", "5");
        Chocolate.setCustomSegmentProperty(activity, "tier", "gold");
        assertEquals("5", Chocolate.getCustomSegmentProperty(activity, "level"));
        assertEquals("gold", Chocolate.getAllCustomSegmentProperties(activity).getString("tier"));

        Chocolate.deleteCustomSegmentProperty(activity, "level");
        assertNull(Chocolate.getCustomSegmentProperty(activity, "level"));
        Chocolate.deleteAllCustomSegmentProperties(activity);
        // Deleting everything leaves an empty object rather than null, hence a length of 0.
        assertEquals(0, Chocolate.getAllCustomSegmentProperties(activity).length());
    }

    @Test
    public void segmentPropertiesUserGdprAndTheTestSwitchReachTheAuctionRequest() {
        initSdk();
        Chocolate.setCustomSegmentProperty(activity, "level", "5");
        Chocolate.setUserId(activity, "player-7");
        Chocolate.setGDPR(activity, true, "consent-string");
        Chocolate.enableChocolateTestAds(true);

        Events events = new Events();
        // Waiting for "loaded" ensures the auction has been sent and logged before the requests
        // are read.
        new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", events).loadAd(partnerNetworksOnly());
        waitFor("banner", () -> events.has("loaded"));

        List<String> auctions = requests("GET /auction?");
        // The first auction logged in this test; get throws if none was sent.
        String auction = auctions.get(0);
        assertTrue(auction, auction.contains("apiKey=" + API_KEY));
        assertTrue(auction, auction.contains("adUnitId=demo-banner"));
        assertTrue(auction, auction.contains("type=inview"));
        // test=1 comes from enableChocolateTestAds(true) above.
        assertTrue(auction, auction.contains("test=1"));
        assertTrue(auction, auction.contains("userId=player-7"));
        assertTrue(auction, auction.contains("csp_level=5"));
        // The ampersands on both sides require gdpr=1 to be a whole parameter, so neither xgdpr=1
        // nor gdpr=10 would pass.
        assertTrue(auction, auction.contains("&gdpr=1&"));
        assertTrue(auction, auction.contains("gdprConsent=consent-string"));
    }
}
