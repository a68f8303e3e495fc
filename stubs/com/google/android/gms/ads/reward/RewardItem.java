/* Stand-in for Google Mobile Ads' RewardItem: the reward handed to onRewarded; the SDK only passes it on and logs it (not the real SDK). */
package com.google.android.gms.ads.reward;

/**
 * No getType or getAmount here, unlike the real interface.
 */
public interface RewardItem {
}
