/* Stand-in for Google Mobile Ads' AdRequest and its Builder: records the request options, which the stand-in ads do not use (not the real SDK). */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    /** Error code the stand-in ads report when the ad unit id is missing or empty. */
    static final int INVALID_REQUEST = 1;

    private final List<String> testDevices;
    private final Boolean childDirected;

    private AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        childDirected = builder.childDirected;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private Boolean childDirected;

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
