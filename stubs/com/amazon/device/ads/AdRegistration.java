/* Stand-in for Amazon ads' AdRegistration: records the app key (read by the stand-in ads when they load) and ignores the testing flag (not the real SDK). */
package com.amazon.device.ads;

public final class AdRegistration {

    private static volatile String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Unlike here, the Amazon SDK then serves test ads.
     */
    public static void enableTesting(boolean enabled) {
    }

    static String appKey() {
        return appKey;
    }
}
