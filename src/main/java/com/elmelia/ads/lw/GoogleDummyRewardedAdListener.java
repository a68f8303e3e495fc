/*
 * Answers each rewarded video callback by writing one debug line under a single tag, and does
 * nothing else. No callback reads its argument or changes any state, so the listener can be
 * attached wherever one is required without affecting ad flow.
 */
package com.elmelia.ads.lw;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * RewardedVideoAdListener that only logs the events it receives.
 */
class GoogleDummyRewardedAdListener implements RewardedVideoAdListener {
    /**
     * Single tag for every line this listener logs, so all its events can be filtered together.
     */
    private static final String TAG = "GoogleMediatorNP";

    @Override
    public void onRewardedVideoAdLoaded() {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoAdLoaded()");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoAdOpened()");
    }

    @Override
    public void onRewardedVideoStarted() {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoStarted()");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoAdClosed()");
    }

    /**
     * The reward type and amount are neither logged nor passed on, so a granted reward shows up
     * only as this line.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewarded()");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoAdLeftApplication()");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is not logged, so a failure shows up only as this line.
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoAdFailedToLoad()");
    }

    @Override
    public void onRewardedVideoCompleted() {
        ElmeliaLogger.d(TAG, "nativePrefech() onRewardedVideoCompleted()");
    }
}
