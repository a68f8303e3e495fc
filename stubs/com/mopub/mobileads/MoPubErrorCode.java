/* Stand-in for MoPub's MoPubErrorCode (not the real SDK): the load failure reasons the callers
 * tell apart. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION,
    NETWORK_TIMEOUT,
    SERVER_ERROR,
    NETWORK_NO_FILL,
    NO_FILL,
    WARMUP
}
