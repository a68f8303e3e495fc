/*
 * Converts the integer error numbers reported by Google Mobile Ads callbacks into LVDOErrorCode
 * values with a single switch.
 */
package com.elmelia.ads.lw;

/**
 * Maps Google Mobile Ads error numbers to the SDK's error codes.
 */
final class GoogleMediatorHelper {

    private static final int ERROR_CODE_INTERNAL_ERROR = 0;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private static final int ERROR_CODE_NO_FILL = 3;

    private GoogleMediatorHelper() {
    }

    /**
     * 0 internal error, 1 invalid request, 2 network error, 3 no fill; anything else is an
     * internal error.
     */
    static LVDOConstants.LVDOErrorCode errorCodeFrom(int googleErrorNum) {
        switch (googleErrorNum) {
            case ERROR_CODE_INVALID_REQUEST:
                return LVDOConstants.LVDOErrorCode.INVALID_REQUEST;
            case ERROR_CODE_NETWORK_ERROR:
                return LVDOConstants.LVDOErrorCode.NETWORK_ERROR;
            case ERROR_CODE_NO_FILL:
                return LVDOConstants.LVDOErrorCode.NO_FILL;
            case ERROR_CODE_INTERNAL_ERROR:
            // Shares its branch with 0, so an unknown number such as 7 or -1 becomes
            // INTERNAL_ERROR instead of throwing.
            default:
                return LVDOConstants.LVDOErrorCode.INTERNAL_ERROR;
        }
    }
}
