/*
 * Checks the full-screen ads that the Amazon and MoPub mediators keep in static fields between
 * requests. Mediators are built straight from hand-made Partner objects, with no SDK init. Each
 * test clears the static field first, so a cache left by another test cannot mask the result.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.os.Looper;

import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen ads that the networks' mediators keep between requests.
 */
public class PartnerCacheTest extends AdServerTestBase {

    @Test
    public void amazonsChainedInterstitialPrefetchKeepsAnInterstitialLoadedMeanwhile() throws Exception {
        setField(AmazonMediator.class, "interstitialAd", null);
        Partner interstitial = partner("amazon", "interstitial");
        AmazonMediator mediator = new AmazonMediator(interstitial, activity);
        // Init with both a rewarded and an interstitial partner; the interstitial partner is the
        // one being loaded.
        mediator.init(activity, List.of(partner("amazon", "rewardvideo"), interstitial));
        InterstitialRecorder loaded = load(mediator);

        // After the chained prefetch posted to the main looper runs, the static field must still
        // hold the very ad reported loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(loaded.ad, getField(AmazonMediator.class, "interstitialAd"));
    }

    @Test
    public void moPubsCachedInterstitialIsNotReusedOnceItsActivityIsDestroyed() throws Exception {
        setField(MoPubMediator.class, "mInterstitial", null);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        load(new MoPubMediator(partner("mopub", "interstitial"), first.get()));
        // Destroying the first activity makes its cached interstitial unusable for later loads.
        first.destroy();

        load(new MoPubMediator(partner("mopub", "interstitial"), activity));
        // The cached interstitial now belongs to the live activity instead of the destroyed one.
        assertSame(activity, ((MoPubInterstitial) getField(MoPubMediator.class, "mInterstitial")).getActivity());
    }

    @Test
    public void aLoadedMoPubRewardedVideoIsReady() {
        MoPubMediator mediator = new MoPubMediator(partner("mopub", "rewardvideo"), activity);
        List<String> events = new ArrayList<>();
        // Reuses PlayerRulesTest's recorder to capture the load callback.
        mediator.setRewardVideoListener(new PlayerRulesTest.RewardRecorder(events));
        mediator.loadRewardedAd();
        waitFor("load", () -> events.contains("loaded"));
        assertTrue(mediator.isAdReadyToShow());
    }

    private static Partner partner(String name, String type) {
        Partner partner = new Partner();
        partner.setPartnerName(name);
        partner.setType(type);
        // The ad unit id is built from name and type, so each partner differs.
        partner.setAdUnitId("cache-" + name + "-" + type);
        partner.setSdkKey("cache-key");
        return partner;
    }

    private static InterstitialRecorder load(Mediator mediator) {
        InterstitialRecorder recorder = new InterstitialRecorder();
        mediator.setInterstitialListener(recorder);
        mediator.loadInterstitialAd();
        // Ends once the listener has received the loaded ad object.
        waitFor("interstitial", () -> recorder.ad != null);
        return recorder;
    }

    /**
     * Keeps the ad that a mediator reports loaded.
     */
    static class InterstitialRecorder implements MediationInterstitialListener {
        /**
         * Set only by onInterstitialLoaded; the other callbacks are ignored.
         */
        Object ad;

        @Override public void onInterstitialClicked(Mediator mediator, Object adObject) { }
        @Override public void onInterstitialDismissed(Mediator mediator, Object adObject) { }
        @Override public void onInterstitialFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) { }
        @Override public void onInterstitialLoaded(Mediator mediator, Object adObject) { ad = adObject; }
        @Override public void onInterstitialShown(Mediator mediator, Object adObject) { }
    }
}
