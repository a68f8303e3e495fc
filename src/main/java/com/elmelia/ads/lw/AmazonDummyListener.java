/*
 * Stands in as the listener for Amazon ads that are loaded ahead of time. Every callback only
 * writes a debug line. Both load outcomes, success and failure, end in onDone, so a subclass can
 * run follow-up work once loading ends either way.
 */
package com.elmelia.ads.lw;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

/*
 * pre-fetch listener: only logs, and calls onDone() once loading ends
 */
class AmazonDummyListener implements AdListener {
    @Override
    public void onAdCollapsed(Ad ad) {
        ElmeliaLogger.d("AmazonMediator", "native pre-fetch dummy onAdCollapsed");
    }

    @Override
    public void onAdDismissed(Ad ad) {
        ElmeliaLogger.d("AmazonMediator", "native pre-fetch dummy onAdDismissed");
    }

    @Override
    public void onAdExpanded(Ad ad) {
        ElmeliaLogger.d("AmazonMediator", "native pre-fetch dummy onAdExpanded");
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        ElmeliaLogger.d("AmazonMediator", "native pre-fetch dummy onAdFailedToLoad");
        onDone();
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties properties) {
        ElmeliaLogger.d("AmazonMediator", "native pre-fetch dummy onAdLoaded");
        onDone();
    }

    /**
     * Empty hook, reached once after each finished load. AmazonMediator's rewarded pre-fetch
     * overrides it to start an interstitial pre-fetch.
     */
    void onDone() {}
}
