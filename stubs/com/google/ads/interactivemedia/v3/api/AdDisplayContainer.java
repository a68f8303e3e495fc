/* Stand-in for Google IMA's AdDisplayContainer: takes the view group an ad would be drawn in; the stand-in draws nothing (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public final class AdDisplayContainer {

    AdDisplayContainer() {
    }

    /**
     * Ignored here; the real container is where IMA draws the ad.
     */
    public void setAdContainer(ViewGroup adContainer) {
    }
}
