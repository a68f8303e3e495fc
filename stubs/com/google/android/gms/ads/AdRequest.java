/* Stand-in for Google Mobile Ads' AdRequest and its Builder: takes the request options, which the stand-in ads do not use (not the real SDK). */
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code the stand-in ads report when the ad unit id is missing or empty. */
    static final int INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /**
         * The option is dropped here; the real Builder keeps it for the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
