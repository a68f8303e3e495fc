/*
 * Asks the rewarded ad's mediation manager to discard its ad when a manager exists; any exception
 * is logged under the LVDORewardedAd tag and never reaches the thread running the task.
 */
package com.elmelia.ads.lw;

/**
 * Discards a rewarded ad's winner on the UI thread.
 */
class DestroyRewardedAdTask implements Runnable {
    private final LVDORewardedAd rewardedAd;

    DestroyRewardedAdTask(LVDORewardedAd rewardedAd) {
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
