/*
 * A Google Mobile Ads AdListener whose every callback writes one debug line under the
 * GoogleMediatorNP tag and does nothing else, so it can serve as a do-nothing interstitial
 * listener during native prefetch.
 */
package com.elmelia.ads.lw;

import com.google.android.gms.ads.AdListener;

/**
 * Interstitial AdListener for native prefetch that only logs the events it receives; callers
 * override what they need.
 */
class GoogleDummyInterstitialAdListener extends AdListener {

    private static final String TAG = "GoogleMediatorNP";

    @Override
    public void onAdLoaded() {
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdLoaded()");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error is logged as the raw Google number and is not mapped to an SDK error code.
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdFailedToLoad() " + errorCode);
    }

    @Override
    public void onAdOpened() {
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdOpened()");
    }

    @Override
    public void onAdClicked() {
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdClicked()");
    }

    @Override
    public void onAdImpression() {
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdImpression()");
    }

    @Override
    public void onAdLeftApplication() {
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdLeftApplication()");
    }

    @Override
    public void onAdClosed() {
        ElmeliaLogger.d(TAG, "nativePrefech() interstitial onAdClosed()");
    }
}
