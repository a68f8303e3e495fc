/* Stand-in for AdColony's AdColonyAdOptions (not the real SDK): per-request options, here only the
 * user metadata, which the stand-in does not keep. */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        return this;
    }
}
