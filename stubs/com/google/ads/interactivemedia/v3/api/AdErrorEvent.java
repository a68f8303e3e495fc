/* Stand-in for Google IMA's AdErrorEvent: the error delivered when a request cannot be served (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

/**
 * No getError here, unlike IMA's event, which carries the AdError.
 */
public final class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdErrorEvent() {
    }
}
