/* Stand-in for Amazon ads' AdListener: the callbacks of an interstitial or a banner (not the real SDK). */
package com.amazon.device.ads;

public interface AdListener {

    void onAdLoaded(Ad ad, AdProperties properties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
