/*
 * Receives PrefetchTask's outcome, with isLoaded false when the auction ended without an ad.
 */
package com.elmelia.ads.lw;

/**
 * Told how a background prefetch of a rewarded ad ended.
 */
interface PrefetchCallback {
    void onPrefetchFinished(LVDORewardedAd ad, boolean isLoaded);
}
