/* Stand-in for Amazon ads' AdRegistration: records the app key (read by the stand-in ads when they load) and the testing flag (not the real SDK). */
package com.amazon.device.ads;

public final class AdRegistration {

    private static volatile String appKey;
    private static volatile boolean testing;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    static String appKey() {
        return appKey;
    }
}
