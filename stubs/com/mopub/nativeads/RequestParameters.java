/* Stand-in for MoPub's RequestParameters (not the real SDK): built from the location, keywords and
 * wanted assets of a native ad request, which the stand-in does not keep. */
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {

    public enum NativeAdAsset {
        MAIN_IMAGE
    }

    private RequestParameters() {
    }

    /**
     * Each setter returns the builder unchanged, unlike MoPub, which keeps the values for the
     * native ad request.
     */
    public static class Builder {

        public Builder location(Location location) {
            return this;
        }

        public Builder keywords(String keywords) {
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
