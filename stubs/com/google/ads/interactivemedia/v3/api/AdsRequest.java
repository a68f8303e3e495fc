/* Stand-in for Google IMA's AdsRequest: the ad tag URL of one request; its display container is not kept (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {

    String adTagUrl;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
    }
}
