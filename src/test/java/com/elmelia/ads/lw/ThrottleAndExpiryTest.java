/*
 * Initialises the SDK before every test, then drives loads and shows while reaching into state by
 * reflection: static request timestamps for the throttle, private mAdExpiry deadlines for expiry,
 * and static prefetch slots. A throttled load and a double show fail synchronously, because they
 * are asserted with no wait. Expiry failures arrive through the main looper, so those tests idle
 * it first. Since sRequestTimestamp is static and shared by all loads, a test that reloads soon
 * after an accepted load must clear it first.
 */
package com.elmelia.ads.lw;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.TimeUnit;
import java.util.function.LongConsumer;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 10 s load throttles, the 60 min expiry and the show rules of rewarded and pre-roll ads,
 * against the stand-in's default config (partner networks only, so their stand-ins show the ads).
 * Time is moved by moving the SDK's timestamps back.
 */
public class ThrottleAndExpiryTest extends AdServerTestBase {
    /**
     * The exact event list of a rejected load: one failure event and nothing else.
     */
    private static final String TOO_MANY = "[failed:TOO_MANY_MEDIATION_REQUESTS]";
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Before
    public void init() throws Exception {
        initSdk();
    }

    @Test
    public void aLoadWithin10sOfTheLastAcceptedOneFailsWithTooManyRequests() {
        // The same sequence runs for both ad types. The rewarded timestamp is a static field set
        // directly; the pre-roll one is set by reflection, and the checked exception is wrapped
        // because a LongConsumer can't throw it.
        assertThrottled(() -> {
            Events events = new Events();
            new LVDORewardedAd(activity, "demo-rewarded", events).loadAd(partnerNetworksOnly());
            return events;
        }, millis -> LVDORewardedAd.sRequestTimestamp = millis);
        assertThrottled(() -> {
            Events events = new Events();
            new PreRollVideoAd(activity).loadAd(partnerNetworksOnly(), "demo-preroll", LVDOAdSize.IAB_MRECT, events, false);
            return events;
        }, millis -> {
            try {
                setField(PreRollVideoAd.class, "sRequestTimestamp", millis);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The first load is accepted and an immediate second is rejected. With the last load moved to
     * 9.9 s ago the call is still rejected, because 9.9 s is under 10 s; at 10.1 s ago it is
     * accepted and loads.
     */
    private static void assertThrottled(Supplier<Events> load, LongConsumer setLastLoad) {
        Events first = load.get();
        assertEquals(TOO_MANY, load.get().list.toString());
        // The accepted load must still finish even though a later call was rejected.
        waitFor("the first load", () -> first.has("loaded"));
        setLastLoad.accept(System.currentTimeMillis() - 9_900);
        assertEquals(TOO_MANY, load.get().list.toString());
        setLastLoad.accept(System.currentTimeMillis() - 10_100);
        Events later = load.get();
        waitFor("a load 10 s later", () -> later.has("loaded"));
    }

    @Test
    public void aRewardedAdExpires60MinutesAfterItLoaded() throws Exception {
        Events events = new Events();
        LVDORewardedAd ad = loadRewarded(events);
        // mAdExpiry holds an absolute time in milliseconds. Moving it back 59 min leaves the ad
        // ready; moving it back 60 min plus 1 s makes it expired. So the deadline lies just under
        // 60 min plus 1 s after the load.
        long expiry = (long) getField(ad, "mAdExpiry");
        setField(ad, "mAdExpiry", expiry - 59 * MINUTE);
        assertTrue(ad.isReady());
        setField(ad, "mAdExpiry", expiry - 60 * MINUTE - 1_000);
        assertFalse(ad.isReady());

        // An expired ad gives AD_EXPIRED through the listener instead of throwing, and the looper
        // is idled so that the callback is recorded.
        ad.showRewardAd("app-secret", "user-1", "coin", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, failed:AD_EXPIRED]", events.list.toString());
    }

    @Test
    public void anExpiredPrerollPlaysNoAd() throws Exception {
        Events events = new Events();
        PreRollVideoAd ad = new PreRollVideoAd(activity);
        // The content path gives showAd something to play when the ad has expired.
        ad.setVideoPath(server.baseUrl() + "/media/demo-content.mp4");
        ad.loadAd(partnerNetworksOnly(), "demo-preroll", LVDOAdSize.IAB_MRECT, events, false);
        waitFor("pre-roll loaded", () -> events.has("loaded"));
        setField(ad, "mAdExpiry", (long) getField(ad, "mAdExpiry") - 60 * MINUTE - 1_000);

        ad.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The expired ad is dropped. No ad events follow, the winner name becomes empty, and the
        // content player becomes the first child.
        assertEquals("the content video plays instead", "[loaded, content prepared]", events.list.toString());
        assertEquals("", ad.getWinningPartnerName());
        assertTrue(ad.getChildAt(0) instanceof MainContentVideoPlayerImpl);
    }

    @Test
    public void showNeedsASecretWhenTheServerIsCalledBack_andShowsOnlyOnce() {
        Events events = new Events();
        LVDORewardedAd ad = loadRewarded(events);
        // An empty secret throws at once and leaves the ad ready, so a later valid show still
        // works.
        assertThrows(IllegalArgumentException.class, () -> ad.showRewardAd("", "user-1", "coin", "1"));
        assertTrue(ad.isReady());

        ad.showRewardAd("app-secret", "user-1", "coin", "1");
        // The second call fails with AD_ALREADY_SHOWN before "shown" appears, because the shown
        // callback is delivered later than this synchronous failure.
        ad.showRewardAd("app-secret", "user-1", "coin", "1");
        waitFor("dismissed", () -> events.has("dismissed"));
        assertEquals("[loaded, failed:AD_ALREADY_SHOWN, shown, completed, dismissed]", events.list.toString());
    }

    @Test
    public void aTakenPrefetchedAdKeepsItsDeadline_andAReloadOfAReadyAdDoesntMoveIt() throws Exception {
        LVDORewardedAd.internalPrefetch(activity, "demo-rewarded", partnerNetworksOnly(), null);
        PreRollVideoAd.prefetch(activity, "demo-preroll", partnerNetworksOnly(), LVDOAdSize.IAB_MRECT, false);
        // Both prefetches complete asynchronously and fill static slots, which are polled here.
        waitFor("both prefetched", () -> LVDORewardedAd.sPrefetchedRewardedAd != null
                && PreRollVideoAd.sPrefetchedPrerollVideoAd != null);
        // Each deadline is shifted by 1 s, so a deadline recomputed on take would differ from the
        // saved value and fail the equality checks.
        long rewardedDeadline = moveDeadlineBack(LVDORewardedAd.sPrefetchedRewardedAd);
        long prerollDeadline = moveDeadlineBack(PreRollVideoAd.sPrefetchedPrerollVideoAd);

        LVDORewardedAd rewarded = loadRewarded(new Events());
        assertEquals(rewardedDeadline, getField(rewarded, "mAdExpiry"));
        Events events = new Events();
        PreRollVideoAd preroll = new PreRollVideoAd(activity);
        preroll.loadAd(partnerNetworksOnly(), "demo-preroll", LVDOAdSize.IAB_MRECT, events, false);
        // Asserted without waiting: a pre-roll that takes a prefetched ad reports loaded during
        // loadAd itself.
        assertEquals("[loaded]", events.list.toString());
        assertEquals(prerollDeadline, getField(preroll, "mAdExpiry"));

        // Clears the throttle so the reload isn't rejected as too many requests. Reloading an ad
        // that is already ready must keep its deadline.
        LVDORewardedAd.sRequestTimestamp = 0;
        rewarded.loadAd(partnerNetworksOnly());
        assertEquals(rewardedDeadline, getField(rewarded, "mAdExpiry"));
    }

    private static long moveDeadlineBack(Object ad) throws Exception {
        long deadline = (long) getField(ad, "mAdExpiry") - 1_000;
        setField(ad, "mAdExpiry", deadline);
        return deadline;
    }

    private LVDORewardedAd loadRewarded(Events events) {
        LVDORewardedAd ad = new LVDORewardedAd(activity, "demo-rewarded", events);
        ad.loadAd(partnerNetworksOnly());
        waitFor("rewarded loaded", () -> events.has("loaded"));
        return ad;
    }
}
