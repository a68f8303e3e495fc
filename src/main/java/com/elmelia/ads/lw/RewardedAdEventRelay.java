/*
 * Forwards each RewardedAdListener callback to an optional delegate. It always substitutes the ad
 * it was built with, and after a dismissal it starts a prefetch for the same ad unit.
 */
package com.elmelia.ads.lw;

import android.content.Context;

/**
 * Passes a rewarded ad's events on to the app's listener, and prefetches the next ad of the same
 * ad unit once it is dismissed.
 */
class RewardedAdEventRelay implements RewardedAdListener {
    private static final String TAG = "RewardedAdEventRelay";

    /**
     * Every callback passes this ad instead of the argument it received, so the delegate always
     * sees this one instance.
     */
    final LVDORewardedAd ad;
    private final RewardedAdListener delegate;
    private final Context context;
    private final String adUnitId;

    RewardedAdEventRelay(LVDORewardedAd ad, RewardedAdListener delegate, Context context, String adUnitId) {
        this.ad = ad;
        this.delegate = delegate;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onRewardedVideoLoaded(LVDORewardedAd ignored) {
        // The delegate may be null. Events are then dropped, but a dismissal still triggers the
        // prefetch.
        if (delegate != null) {
            delegate.onRewardedVideoLoaded(ad);
        }
    }

    @Override
    public void onRewardedVideoFailed(LVDORewardedAd ignored, LVDOConstants.LVDOErrorCode error) {
        if (delegate != null) {
            delegate.onRewardedVideoFailed(ad, error);
        }
    }

    @Override
    public void onRewardedVideoShown(LVDORewardedAd ignored) {
        if (delegate != null) {
            delegate.onRewardedVideoShown(ad);
        }
    }

    @Override
    public void onRewardedVideoShownError(LVDORewardedAd ignored, LVDOConstants.LVDOErrorCode error) {
        if (delegate != null) {
            delegate.onRewardedVideoShownError(ad, error);
        }
    }

    @Override
    public void onRewardedVideoCompleted(LVDORewardedAd ignored) {
        if (delegate != null) {
            delegate.onRewardedVideoCompleted(ad);
        }
    }

    @Override
    public void onRewardedVideoDismissed(LVDORewardedAd ignored) {
        if (delegate != null) {
            delegate.onRewardedVideoDismissed(ad);
        }
        // Starts only after the delegate has been told of the dismissal. The callback only logs
        // whether the ad loaded, and this class keeps no reference to the prefetched ad.
        LVDORewardedAd.internalPrefetch(context, adUnitId, null, new PrefetchCallback() {
            @Override
            public void onPrefetchFinished(LVDORewardedAd prefetched, boolean isLoaded) {
                ElmeliaLogger.d(TAG, "prefetch after dismissal loaded: " + isLoaded);
            }
        });
    }
}
