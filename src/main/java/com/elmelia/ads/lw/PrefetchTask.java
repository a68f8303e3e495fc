/*
 * Builds a fresh rewarded ad, gives it a MediationManager in prefetch mode and runs that auction
 * with this task as the listener. A win stores the ad in LVDORewardedAd.sPrefetchedRewardedAd and
 * then tells the callback; a failure only tells the callback. The show-time callbacks do nothing.
 */
package com.elmelia.ads.lw;

import android.content.Context;

import java.util.Collections;

/**
 * Runs a prefetch auction for a rewarded ad on its own ad (without a request of its own, leaving
 * out the partner whose ad was just shown) and keeps it as the prefetched ad that the next
 * {@link LVDORewardedAd#loadAd} takes.
 */
class PrefetchTask implements Runnable, RewardedAdListener {
    private static final String TAG = "PrefetchTask";

    private final LVDOAdRequest adRequest;
    private final PrefetchCallback callback;
    private final Context context;
    private final String adUnitId;

    PrefetchTask(LVDOAdRequest adRequest, PrefetchCallback callback, Context context, String adUnitId) {
        this.adRequest = adRequest;
        this.callback = callback;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        LVDOAdRequest request = adRequest;
        // A request that leaves out sSkipPartnerName is built only when none was given; a given
        // request is used as it is.
        if (request == null) {
            request = new LVDOAdRequest();
            request.setExcludedPartnerNames(Collections.singletonList(LVDORewardedAd.sSkipPartnerName));
        }
        LVDORewardedAd ad = new LVDORewardedAd(context, adUnitId, this);
        // The manager is made here and set to prefetch mode before requestAd starts the auction.
        ad.mediationManager = new MediationManager(context, ad);
        ad.mediationManager.setPrefetch(true);
        ad.mediationManager.requestAd(request, adUnitId, this);
    }

    @Override
    public void onRewardedVideoLoaded(LVDORewardedAd ad) {
        // The ad is stored before the callback runs, so the callback already sees the new
        // prefetched ad; a failed prefetch leaves any stored ad as it was.
        LVDORewardedAd.sPrefetchedRewardedAd = ad;
        if (callback != null) {
            callback.onPrefetchFinished(ad, true);
        }
    }

    @Override
    public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error) {
        ElmeliaLogger.d(TAG, "prefetch failed: " + error);
        if (callback != null) {
            callback.onPrefetchFinished(ad, false);
        }
    }

    @Override
    public void onRewardedVideoShown(LVDORewardedAd ad) {
    }

    @Override
    public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error) {
    }

    @Override
    public void onRewardedVideoDismissed(LVDORewardedAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(LVDORewardedAd ad) {
    }
}
