package com.elmelia.ads.lw;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * A dummy listener for Unity Ads. It only logs the events that are fired
 * and does not do anything with them.
 */
class UnityAdDummyListener implements IUnityAdsListener {
    /**
     * These callbacks only log, so Unity Ads events delivered here change no SDK state.
     */
    private static final String TAG = "UnityAdsMediator";

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String adId) {
        ElmeliaLogger.d(TAG, "onUnityAdsError. dummy listener. ad id: " + adId + " error: " + error);
    }

    @Override
    public void onUnityAdsFinish(String adId, UnityAds.FinishState result) {
        ElmeliaLogger.w(TAG, "onUnityAdsFinish. dummy listener. ad id: " + adId + " state: " + result);
    }

    @Override
    public void onUnityAdsReady(String adId) {
        ElmeliaLogger.d(TAG, "onUnityAdsReady. dummy listener. ad id: " + adId);
    }

    @Override
    public void onUnityAdsStart(String adId) {
        ElmeliaLogger.w(TAG, "onUnityAdsStart. dummy listener. ad id: " + adId);
    }
}
