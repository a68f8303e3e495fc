/* Stand-in for MoPub's NativeErrorCode (not the real SDK): the native load failure reasons the
 * callers tell apart. */
package com.mopub.nativeads;

public enum NativeErrorCode {
    CONNECTION_ERROR,
    NETWORK_INVALID_REQUEST,
    INVALID_REQUEST_URL,
    NETWORK_NO_FILL,
    EMPTY_AD_RESPONSE
}
