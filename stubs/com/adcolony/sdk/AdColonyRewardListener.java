/* Stand-in for AdColony's AdColonyRewardListener (not the real SDK): told of the reward when a
 * rewarded ad has been watched. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
