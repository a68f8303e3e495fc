/*
 * Logs the result of a Vungle prefetch load without acting on it. Success and error are both
 * logged at debug level under the shared VungleMediator tag.
 */
package com.elmelia.ads.lw;

import com.vungle.warren.LoadAdCallback;

/**
 * Vungle prefetch load callback that only logs the outcome, labelled with the ad type.
 */
class VungleDummyLoadAdCallback implements LoadAdCallback {

    private static final String TAG = "VungleMediator";

    /**
     * A free label written into each log line and never interpreted; it only tells ad types apart.
     */
    private final String adType;

    VungleDummyLoadAdCallback(String adType) {
        this.adType = adType;
    }

    @Override
    public void onAdLoad(String placementId) {
        ElmeliaLogger.d(TAG, "nativePrefetch " + adType + " onAdLoad() placementId: " + placementId);
    }

    @Override
    public void onError(String placementId, Throwable throwable) {
        ElmeliaLogger.d(TAG, "nativePrefetch " + adType + " onError() placementId: " + placementId + " error: " + throwable);
    }
}
