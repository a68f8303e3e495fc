/*
 * Checks how the shared auction picks a rewarded winner and which mediators take part. It drives
 * real loads against the ad server, which is started once for the class from rules/config.json,
 * and inspects both the SDK's static state and the requests the server records. Each test starts
 * from a freshly initialized SDK. loadRewarded sets LVDORewardedAd.sRequestTimestamp to 0 before
 * every load and accepts only a single loaded callback. Several tests write straight into static
 * fields (the in-progress request map, the prefetched rewarded ad, the banner request counter), so
 * those values carry over from one load to the next within a test.
 */
package com.elmelia.ads.lw;

import android.net.Uri;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shared auction's rules, against a stand-in config (rules/config.json) whose rewarded unit
 * has a network that fails (amazon: no sdk key), one with a waterfall whose best partner fails
 * (google: empty ad unit id), and one that loads but yields less (mopub).
 */
public class AuctionRulesTest extends AdServerTestBase {
    /**
     * Ad unit id of the rewarded unit in rules/config.json whose amazon, google and mopub partners
     * the class comment describes.
     */
    static final String REWARDED = "rules-rewarded";

    /**
     * Runs once per class, so every test talks to a server holding the same config.
     */
    @BeforeClass
    public static void startRulesServer() throws Exception {
        startServer(Paths.get(AuctionRulesTest.class.getResource("/rules/config.json").toURI()));
    }

    @Before
    public void init() throws Exception {
        initSdk();
    }

    @Test
    public void highestYieldLoadedWins_eachPartnerTrackedWithItsStatus_googleFallsToItsNextPartner() {
        // A null request puts no exclusions on the auction.
        LVDORewardedAd ad = loadRewarded(null);

        // rr-google-2 wins even though rr-google-1 has the higher yield: google-1 fails on its
        // empty ad unit id, and google moves down its waterfall.
        assertEquals("rr-google-2", ad.mediationManager.partnerAd.mPartner.getPartnerId());
        // Each value is status, measure, yield and priority. The failing networks report
        // nofill/empty, the winner reports won/win at 2.5, and mopub, which loaded at 1.0, reports
        // lost/loss.
        Map<String, String> expected = new TreeMap<>();
        expected.put("rr-amazon", "s=nofill&m=empty&y=4.0&pri=4");
        expected.put("rr-google-1", "s=nofill&m=empty&y=3.0&pri=2");
        expected.put("rr-google-2", "s=won&m=win&y=2.5&pri=3");
        expected.put("rr-mopub", "s=lost&m=loss&y=1.0&pri=1");
        // The wait is for four trackers, so a partner tracked twice would show a comma-joined
        // value and break the equality.
        assertEquals(expected, auctionTrackers(ad, expected.size()));
    }

    @Test
    public void excludedPartnersAndMediatorsNotGdprReadyTakeNoPart() throws Exception {
        LVDOAdRequest noGoogle = new LVDOAdRequest();
        // Excluding the partner name Google removes GoogleMediator entirely, and since amazon
        // fails, mopub wins.
        noGoogle.setExcludedPartnerNames(Collections.singletonList("Google"));
        LVDORewardedAd ad = loadRewarded(noGoogle);
        assertEquals("mopub", ad.getWinningPartnerName());
        assertEquals("[AmazonMediator, MoPubMediator]", participants(ad));

        // With GDPR applying, only GoogleMediator is ready, so amazon and mopub sit out.
        Chocolate.setGDPR(activity, true, "consent");
        LVDORewardedAd gdprAd = loadRewarded(null);
        assertEquals("[GoogleMediator]", participants(gdprAd));
    }

    @Test
    public void inProgressNetworkSitsOutUnlessConcurrentAllowed_untilItsEntryIsOlderThan45s() throws Exception {
        // sRequests maps a mediator class name joined with the ad type to the time its request
        // began; the test writes into the live map.
        Map<String, Long> inProgress = sRequests();
        long now = System.currentTimeMillis();
        // At 44 s old, MoPub's entry still keeps it out. Google's brand-new entry does not keep
        // Google out, so Google must be one that allows concurrent requests.
        inProgress.put("MoPubMediatorrewardvideo", now - 44_000);
        inProgress.put("GoogleMediatorrewardvideo", now);
        LVDORewardedAd ad = loadRewarded(null);
        assertEquals("[AmazonMediator, GoogleMediator]", participants(ad));

        // At 45.1 s old the entry is past the 45 s limit and no longer keeps MoPub out.
        inProgress.put("MoPubMediatorrewardvideo", System.currentTimeMillis() - 45_100);
        LVDORewardedAd next = loadRewarded(null);
        assertEquals("[AmazonMediator, GoogleMediator, MoPubMediator]", participants(next));
    }

    @Test
    public void fourthPendingBannerFailsWithTooManyRequests_aFailedOneFreesItsSlot() throws Exception {
        // Static count of banner mediations still pending, read by reflection.
        AtomicInteger pending = (AtomicInteger) getField(LVDOBannerAd.class, "currentBannerMediationRequestCount");
        Events[] banners = new Events[5];
        // Four loads in a row on a unit with no partners: three take slots, and the fourth is
        // refused before the loop ends.
        for (int i = 0; i < 4; i++) {
            banners[i] = loadBanner();
        }
        assertEquals("[failed:TOO_MANY_MEDIATION_REQUESTS]", banners[3].list.toString());
        // The refused fourth banner took no slot, so three stay pending.
        assertEquals(3, pending.get());

        // The three NO_FILL failures alone are not enough; the counter must also be back at 0,
        // after their prefetches end as well.
        waitFor("the three to fail and their prefetches too", () -> banners[0].has("failed:NO_FILL")
                && banners[1].has("failed:NO_FILL") && banners[2].has("failed:NO_FILL") && pending.get() == 0);
        // With the slots free, a fifth load is accepted and gets an ordinary NO_FILL instead of
        // TOO_MANY_MEDIATION_REQUESTS.
        banners[4] = loadBanner();
        waitFor("a fifth banner's answer", () -> !banners[4].list.isEmpty());
        assertEquals("[failed:NO_FILL]", banners[4].list.toString());
    }

    @Test
    public void theLoadRightAfterADismissalTakesThePrefetchedAdOfAnotherPartnerAtOnce() {
        Events events = new Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, REWARDED, events);
        ad.loadAd(null);
        waitFor("load", () -> events.has("loaded"));
        // Backdates the last request by 12 s, so when the show triggers the prefetch, more time
        // appears to have passed since the load.
        LVDORewardedAd.sRequestTimestamp -= 12_000;
        ad.showRewardAd("rules-reward-secret", "player-1", "coins", "1");
        waitFor("the prefetched ad", () -> LVDORewardedAd.sPrefetchedRewardedAd != null);
        assertTrue(LVDORewardedAd.sPrefetchedRewardedAd.mediationManager.isPrefetch());

        // This second load answers at once from the prefetched ad: its loaded callback is already
        // recorded with no wait.
        ad.loadAd(null);
        assertEquals("[loaded, shown, completed, dismissed, loaded]", events.list.toString());
        // The prefetch left out the partner just shown, so another partner, mopub, wins it.
        assertEquals("the shown partner sits the prefetch out", "mopub", ad.getWinningPartnerName());
        // Only two auctions: the first load and the prefetch. The second load sent none.
        assertEquals(2, requests("GET /auction?").size());
        waitFor("the shown ad's reward callback", () -> requests("reward digest").size() == 1);
        // No tracker marks the prefetched ad as recycled.
        assertEquals(0, requests("m=recycled").size());
    }

    @Test
    public void anOwnNetworkPartnerWhoseVastCantBeHadIsTrackedOnce() {
        Events events = new Events();
        // An ad unit whose own-network partner has no obtainable VAST, so the load ends in
        // NO_FILL.
        new LVDORewardedAd(activity, "rules-own-no-vast", events).loadAd(null);
        waitFor("no fill", () -> events.has("failed:NO_FILL"));
        List<String> fired = new ArrayList<>();
        // Collects every tracker URL stored for later posting; exactly one must exist, showing the
        // failure was tracked once.
        for (TrackingStore.TrackingWork work : TrackingStore.getInstance(activity).getPendingWork()) {
            for (TrackingStore.PendingTracking tracking : work.trackings) {
                fired.add(tracking.fired);
            }
        }
        assertEquals(1, fired.size());
        assertTrue(fired.get(0), fired.get(0).contains("p=rn-choc&s=nofill&m=empty"));
    }

    @Test
    public void anInterstitialWinnersFailedShowReachesTheAppAsAShownError() {
        Events events = new Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "rules-own-interstitial", events);
        ad.loadAd(null);
        waitFor("load", () -> events.has("loaded"));
        ad.showRewardAd("rules-reward-secret", "player-1", "coins", "1");
        // The failed show reaches the listener as shownError, with no shown callback before it.
        playUntil("the ad screen's answer", () -> events.list.size() > 1);
        assertEquals("[loaded, shownError:INTERNAL_ERROR]", events.list.toString());
    }

    /** A banner of an ad unit the stand-in has no partners for. */
    private Events loadBanner() {
        Events events = new Events();
        // A fresh Events per banner keeps each load's callbacks apart for the slot counting.
        new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "rules-no-partners", events).loadAd(null);
        return events;
    }

    private LVDORewardedAd loadRewarded(LVDOAdRequest request) {
        // Clearing the static timestamp stops an earlier load in the same test from affecting this
        // one.
        LVDORewardedAd.sRequestTimestamp = 0;
        Events events = new Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, REWARDED, events);
        ad.loadAd(request);
        // Any first callback ends the wait; the assertion then requires it to be loaded and
        // nothing else.
        waitFor("rewarded answer", () -> !events.list.isEmpty());
        assertEquals("[loaded]", events.list.toString());
        return ad;
    }

    /** The mediators that took part in the ad's auction, by class. */
    private static String participants(LVDORewardedAd ad) {
        List<String> names = new ArrayList<>();
        for (Mediator mediator : ad.mediationManager.mediators) {
            names.add(mediator.getClass().getSimpleName());
        }
        // Sorted so the result does not depend on the order the mediators were added.
        Collections.sort(names);
        return names.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> sRequests() throws Exception {
        // Returns the live static map, so puts made by a test change what the next auction sees.
        return (Map<String, Long>) getField(MediationStateManager.class, "sRequests");
    }

    /**
     * partnerId → "s=status&m=measure&y=yield&pri=priority" of the auction trackers the stand-in
     * got for the ad's auction, once it has got at least the expected number (a partner tracked
     * twice shows both); each carries its response time.
     */
    static Map<String, String> auctionTrackers(LVDORewardedAd ad, int expected) {
        // The auction id ties trackers to this ad; the trailing & stops the filter from also
        // matching an id that merely begins with this one.
        String auctionId = ad.mediationManager.partnerAd.getAuctionId();
        Map<String, String> byPartner = new TreeMap<>();
        waitFor("auction trackers", () -> requests("e=auc&a=" + auctionId + "&").size() >= expected);
        for (String line : requests("e=auc&a=" + auctionId + "&")) {
            // Each recorded line holds the method, a space, then path and query; only the part
            // after the first space is parsed.
            Uri uri = Uri.parse(line.substring(line.indexOf(' ') + 1));
            // Every tracker must carry a numeric response time rt, though rt is left out of the
            // result.
            assertTrue(line, uri.getQueryParameter("rt").matches("\\d+"));
            // merge joins a second tracker for the same partner with a comma, so duplicate
            // tracking shows up.
            byPartner.merge(uri.getQueryParameter("p"), "s=" + uri.getQueryParameter("s") + "&m=" + uri.getQueryParameter("m")
                    + "&y=" + uri.getQueryParameter("y") + "&pri=" + uri.getQueryParameter("pri"), (a, b) -> a + "," + b);
        }
        return byPartner;
    }

    /** Records a listener's calls as "loaded", "failed:CODE", "shown", ... */
}
