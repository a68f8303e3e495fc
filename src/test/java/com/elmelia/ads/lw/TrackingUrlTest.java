package com.elmelia.ads.lw;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * How a mediator fills the tracking URLs the ad server hands out with an auction.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingUrlTest {
    private static final String REWARD_URL = "http://127.0.0.1:18089/track?e=reward&a=A1"
            + "&p=PARTNER_ID&u=USER_ID&n=NAME&amt=AMOUNT&ts=TIMESTAMP&d=DIGEST";
    private Mediator mediator;

    @Before
    public void createMediator() {
        Partner partner = new Partner();
        partner.setPartnerId("r-google-7");
        partner.setPartnerName("google");
        partner.setPartnerMediatorClassName("GoogleMediator");
        partner.setType("rewardvideo");
        partner.setPriority(3);
        partner.setYield("1.25");
        mediator = MediatorFactory.create(partner, RuntimeEnvironment.getApplication());
    }

    @Test
    public void auctionTrackerGetsEveryPlaceholderFilled_thenPriorityAndVersion() {
        mediator.setMainTrackingUrl("http://127.0.0.1:18089/track?e=auc&a=A1"
                + "&p=PARTNER_ID&s=STATUS&m=MEASURE&rt=RESPONSE_TIME&y=YIELD");
        mediator.setLVDOAdStatus(LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION);
        mediator.setResponseTime(6012);

        String url = mediator.getEnrichedTrackingUrl();
        String filled = "http://127.0.0.1:18089/track?e=auc&a=A1&p=r-google-7&s=nofill&m=late&rt=6012&y=1.25";
        assertTrue(url, url.startsWith(filled + "&pri=3&v=") && url.substring(filled.length()).matches("&pri=3&v=\\d+(\\.\\d+)*"));
    }

    @Test
    public void impressionUrlGetsPartnerAndMeasure() {
        mediator.setImpressionOrClickTrackingUrl("http://127.0.0.1:18089/track?e=imp&a=A1&p=PARTNER_ID&m=MEASURE");
        assertEquals("http://127.0.0.1:18089/track?e=imp&a=A1&p=r-google-7&m=imp",
                mediator.getImpressionOrClickTrackingUrl(LVDOConstants.EventType.IMPRESSION.getValue()));
    }

    @Test
    public void rewardUrlCarriesTheServersDigest_orItsPlaceholderWithoutASecret() {
        mediator.setRewardAdCompleteUrl(REWARD_URL);
        Uri signed = Uri.parse(mediator.getRewardAdTrackingUrl(
                Arrays.asList("user-1", "gems", "5", "app-secret", "auction-secret"), true));
        String ts = signed.getQueryParameter("ts");
        assertEquals("r-google-7 user-1 gems 5", signed.getQueryParameter("p") + " " + signed.getQueryParameter("u")
                + " " + signed.getQueryParameter("n") + " " + signed.getQueryParameter("amt"));
        assertTrue(ts, Math.abs(System.currentTimeMillis() - Long.parseLong(ts)) < 60_000);
        assertEquals(AdServer.rewardDigest("app-secret", "auction-secret", "user-1", "5", "gems", ts),
                signed.getQueryParameter("d"));

        mediator.setRewardAdCompleteUrl(REWARD_URL);
        Uri unsigned = Uri.parse(mediator.getRewardAdTrackingUrl(
                Arrays.asList("user-1", "gems", "5", "", "auction-secret"), false));
        assertEquals("DIGEST", unsigned.getQueryParameter("d"));
        assertEquals("user-1", unsigned.getQueryParameter("u"));
    }
}
