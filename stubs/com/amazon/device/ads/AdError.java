/* Stand-in for Amazon ads' AdError: the reason a load failed (not the real SDK). */
package com.amazon.device.ads;

public final class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
