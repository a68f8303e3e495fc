/* Stand-in for MoPub's MoPubReward (not the real SDK): the reward handed to
 * onRewardedVideoCompleted; its label and amount are not kept, since nothing reads them. */
package com.mopub.common;

public class MoPubReward {

    public MoPubReward(String label, int amount) {
    }
}
