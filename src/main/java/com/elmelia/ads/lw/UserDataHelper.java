/*
 * Static getters and setters over two keys in the default SharedPreferences. Each call catches its
 * own exceptions, logs them, and falls back to null, 0 or no write.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's user id and total in-app purchases, kept in default SharedPreferences.
 */
final class UserDataHelper {

    private static final String TAG = "UserDataHelper";
    private static final String USER_ID = "com.elmelia.ads.lw.USER_ID";
    private static final String TOTAL_IAP = "com.elmelia.ads.lw.TOTAL_IAP";

    private UserDataHelper() {
    }

    /**
     * The user id, or null when none is set.
     */
    static String getUserId(Context context) {
        try {
            // A value stored under this key as another type makes getString throw
            // ClassCastException, which the catch turns into null.
            return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ID, null);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getUserId() failed", e);
            return null;
        }
    }

    /**
     * A null id removes the stored one.
     */
    static void setUserId(Context context, String userId) {
        try {
            if (userId == null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(USER_ID).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_ID, userId).apply();
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "setUserId() failed", e);
        }
    }

    /**
     * The total in-app purchases, 0 when none is set.
     */
    static float getTotalInAppPurchases(Context context) {
        try {
            // Likewise, a non-float value under this key makes getFloat throw, and the catch turns
            // that into 0.
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(TOTAL_IAP, 0f);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getTotalInAppPurchases() failed", e);
            return 0f;
        }
    }

    /**
     * The amount replaces the stored total instead of being added to it. A caller that accumulates
     * must read the total, add to it and write it back.
     */
    static void setTotalInAppPurchases(Context context, float amount) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(TOTAL_IAP, amount).apply();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "setTotalInAppPurchases() failed", e);
        }
    }
}
