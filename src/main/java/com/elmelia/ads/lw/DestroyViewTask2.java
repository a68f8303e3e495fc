package com.elmelia.ads.lw;

/**
 * Discards a rewarded ad's winner on the UI thread.
 */
class DestroyViewTask2 implements Runnable {
    private final LVDORewardedAd rewardedAd;

    DestroyViewTask2(LVDORewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void run() {
        try {
            if (rewardedAd.mediationManager != null) {
                rewardedAd.mediationManager.discardAd();
            }
        } catch (Exception e) {
            ElmeliaLogger.e("LVDORewardedAd", "destroyView() failed", e);
        }
    }
}
