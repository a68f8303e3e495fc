/* Stand-in for Google IMA's AdsManagerLoadedEvent: carries the AdsManager of a successful request (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent {

    private final AdsManager adsManager;

    AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
