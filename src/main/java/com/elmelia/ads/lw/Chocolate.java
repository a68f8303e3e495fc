/*
 * A static public facade over the SDK's internals. Segment properties and init go to
 * ChocolateCore, user id and purchase totals to UserDataHelper, and GDPR state to GdprHelper. The
 * GDPR methods catch exceptions and fall back to null or false, while the segment and user-data
 * calls pass through with no catch. captureContext keeps the first application context it sees;
 * getResources and getApplicationContext return null until then.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import org.json.JSONObject;

/**
 * SDK entry point.
 */
public final class Chocolate {

    private static final String TAG = "Chocolate";
    /**
     * The first non-null application context captured is kept, and later calls never replace it.
     */
    private static Context applicationContext;

    /**
     * Not instantiable.
     */
    private Chocolate() {

    }

    static void captureContext(Context context) {
        // The application context is stored rather than the passed one, so an Activity given here
        // is not held for the process lifetime.
        if (applicationContext == null && context != null && context.getApplicationContext() != null) {
            applicationContext = context.getApplicationContext();
        }

        // Logging is enabled on every call, even when the context was already captured or is null.
        ElmeliaLogger.enable(context);
    }

    public static void deleteAllCustomSegmentProperties(Context context) {
        ChocolateCore.deleteAllSegmentProperties(context);
    }

    public static void deleteCustomSegmentProperty(Context context, String name) {
        ChocolateCore.deleteSegmentProperty(context, name);
    }

    public static void enableChocolateTestAds(boolean enable) {
        // This writes a static flag directly, with no initialization check, so it can be set
        // before or after init.
        ChocolateCore.testAds = enable;
    }

    public static JSONObject getAllCustomSegmentProperties(Context context) {
        return ChocolateCore.getAllSegmentProperties(context);
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getCustomSegmentProperty(Context context, String name) {
        return ChocolateCore.getSegmentProperty(context, name);
    }

    /**
     * Read GDPR consent string.
     *
     * @return consent string (may be null)
     */
    public static String getGDPRConsentString(Context context) {
        // null is returned both when no consent is stored and when the lookup throws, so callers
        // cannot tell the two apart.
        String consentString = null;
        try {
            consentString = GdprHelper.getConsentString(context);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "isGDPRConsentAvailable failed", e);
        }

        return consentString;
    }

    static Resources getResources() {
        Resources resources = null;
        if (applicationContext != null) {
            resources = applicationContext.getResources();
        }
        return resources;
    }

    public static float getTotalInAppPurchases(Context context) {
        return UserDataHelper.getTotalInAppPurchases(context);
    }

    public static String getUserId(Context context) {
        return UserDataHelper.getUserId(context);
    }


    @Deprecated
    public static void init(Activity activity, String apiKey, InitCallback callback) {
        // The deprecated overload forwards with null request options.
        init(activity, apiKey, null, callback);
    }

    /**
     * Check whether a GDPR consent string is stored.
     *
     * @return true if a consent string is available
     */
    public static boolean isGDPRConsentAvailable(Context context) {
        boolean isAvailable = false;
        try {
            // Any non-null string counts as available; false also results when the helper throws.
            isAvailable = GdprHelper.getConsentString(context) != null;
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "isGDPRConsentAvailable failed", e);
        }

        return isAvailable;
    }

    @Deprecated
    public static boolean isInitialized(Context context) {
        // The context argument is ignored; this gives the same answer as the no-argument
        // isInitialized.
        return ChocolateCore.getInstance().isInitialized();
    }

    /**
     * Read GDPR subject type.
     *
     * @return is subject
     */
    public static boolean isSubjectToGDPR(Context context) {
        boolean isSubjectToGdpr = false;
        try {
            isSubjectToGdpr = GdprHelper.isSubjectToGdpr(context);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "isSubjectToGDPR failed", e);
        }

        return isSubjectToGdpr;
    }

    public static void setCustomSegmentProperty(Context context, String name, String value) {
        ChocolateCore.setSegmentProperty(context, name, value);
    }

    /**
     * Set GDPR subject flag and optional consent string.
     */
    public static void setGDPR(Context context, boolean isSubject, String consentString) {
        try {
            // A failure is only logged, and the caller gets no signal that consent was not stored.
            GdprHelper.setConsent(context, isSubject, consentString);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "setGDPR() failed", e);
        }
    }

    public static void setTotalInAppPurchases(Context context, float purchaseAmount) {
        UserDataHelper.setTotalInAppPurchases(context, purchaseAmount);
    }

    public static void setUserId(Context context, String userId) {
        UserDataHelper.setUserId(context, userId);
    }

    public static void init(Activity activity, String apiKey, LVDOAdRequest options, InitCallback callback) {
        // Both flags are checked so a call made while an init is still running does not start a
        // second one. On the skipped path the callback is never invoked.
        if (!(ChocolateCore.getInstance().isInitialized() || ChocolateCore.getInstance().isInitializing())) {
            ChocolateCore.getInstance().initialize(activity, apiKey, options, callback);
        } else {
            ElmeliaLogger.w(TAG, "init: already initialized or initializing");
        }
    }

    public static boolean isInitialized() {
        return ChocolateCore.getInstance().isInitialized();
    }

}
