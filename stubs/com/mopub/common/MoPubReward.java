/* Stand-in for MoPub's MoPubReward (not the real SDK): the reward (label and amount) handed to
 * onRewardedVideoCompleted. */
package com.mopub.common;

public class MoPubReward {

    private final String label;
    private final int amount;

    public MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
