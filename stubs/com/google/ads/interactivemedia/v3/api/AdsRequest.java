/* Stand-in for Google IMA's AdsRequest: the ad tag URL and display container of one request (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {

    String adTagUrl;
    private AdDisplayContainer adDisplayContainer;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }
}
