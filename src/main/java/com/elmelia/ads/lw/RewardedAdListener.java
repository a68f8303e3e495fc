/*
 * Callbacks across a rewarded ad's life: loading or failing to load, showing or failing to show,
 * completing and being dismissed. Each callback receives the ad, and the failure callbacks also
 * receive an error code.
 */
package com.elmelia.ads.lw;

/**
 * The host app's listener for an {@link LVDORewardedAd}.
 */
public interface RewardedAdListener {
    void onRewardedVideoLoaded(LVDORewardedAd ad);

    void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error);

    void onRewardedVideoShown(LVDORewardedAd ad);

    void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error);

    void onRewardedVideoDismissed(LVDORewardedAd ad);

    void onRewardedVideoCompleted(LVDORewardedAd ad);
}
