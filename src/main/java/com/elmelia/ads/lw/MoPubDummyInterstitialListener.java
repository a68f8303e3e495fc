/*
 * Implements MoPub's interstitial listener with methods that only log; no state is kept and no
 * event is passed on. The load and failure callbacks log at debug level, while shown, clicked and
 * dismissed log warnings, since those events are not expected while this listener is attached.
 */
package com.elmelia.ads.lw;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MoPubDummyInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        ElmeliaLogger.d("MoPubMediator", "onInterstitialLoaded() dummy listener. interstitial should be cached now");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        ElmeliaLogger.d("MoPubMediator", "onInterstitialFailed() dummy listener. error code: " + errorCode);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        ElmeliaLogger.w("MoPubMediator", "onInterstitialShown() we should not see this since it's a dummy listener");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        ElmeliaLogger.w("MoPubMediator", "onInterstitialClicked() we should not see this since it's a dummy listener");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        ElmeliaLogger.w("MoPubMediator", "onInterstitialDismissed() we should not see this since it's a dummy listener");
    }

}
