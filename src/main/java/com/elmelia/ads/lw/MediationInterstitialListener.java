/*
 * Callbacks a mediator uses to report its interstitial's load, failure, show, click and dismissal;
 * MediationManager maps them onto its rewarded-video handling.
 */
package com.elmelia.ads.lw;

/**
 * What a mediator reports about its interstitial ad.
 */
interface MediationInterstitialListener {
    void onInterstitialClicked(Mediator mediator, Object adObject);

    void onInterstitialDismissed(Mediator mediator, Object adObject);

    void onInterstitialFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode);

    void onInterstitialLoaded(Mediator mediator, Object adObject);

    void onInterstitialShown(Mediator mediator, Object adObject);
}
