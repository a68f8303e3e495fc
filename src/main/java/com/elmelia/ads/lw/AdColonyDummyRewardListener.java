package com.elmelia.ads.lw;

import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;

/**
 * Reward listener that ignores rewards; set while prefetching rewarded ads.
 */
class AdColonyDummyRewardListener implements AdColonyRewardListener {
    /**
     * Rewards are dropped so prefetching a rewarded ad can never grant anything.
     */
    @Override
    public void onReward(AdColonyReward reward) {
        // dummy reward.
    }
}
