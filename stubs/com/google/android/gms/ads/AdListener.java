/* Stand-in for Google Mobile Ads' AdListener: the callbacks a banner or interstitial reports to, all no-ops until overridden (not the real SDK). */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** errorCode 1 is the "invalid request" code (empty ad unit id). */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
