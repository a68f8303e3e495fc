/* Stand-in for AdColony's AdColonyAdOptions (not the real SDK): per-request options, here only the
 * user metadata. */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    private AdColonyUserMetadata userMetadata;

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }
}
