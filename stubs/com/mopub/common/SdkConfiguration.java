/* Stand-in for MoPub's SdkConfiguration (not the real SDK): built from an ad unit id, which the
 * stand-in does not keep. */
package com.mopub.common;

public class SdkConfiguration {

    private SdkConfiguration() {
    }

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
