/*
 * Reads and writes two keys in the app's default SharedPreferences; setConsent writes both keys in
 * one editor, so the subject flag and the consent string change together.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The user's GDPR state (subject or not, consent string), kept in default SharedPreferences.
 */
final class GdprHelper {

    private static final String GDPR_SUBJECT = "com.elmelia.ads.lw.GDPR_SUBJECT";
    private static final String GDPR_CONSENT = "com.elmelia.ads.lw.GDPR_CONSENT";

    private GdprHelper() {
    }

    static boolean isSubjectToGdpr(Context context) {
        // False until setConsent has stored a flag.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(GDPR_SUBJECT, false);
    }

    /**
     * The consent string, or null when none is stored.
     */
    static String getConsentString(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(GDPR_CONSENT, null);
    }

    /**
     * Stores the subject flag and the consent string; a null or empty string removes the consent.
     */
    static void setConsent(Context context, boolean isSubject, String consentString) {
        // For example, setConsent(ctx, true, null) stores the subject flag as true and deletes any
        // older consent, so getConsentString then returns null.
        if (TextUtils.isEmpty(consentString)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(GDPR_SUBJECT, isSubject)
                    .remove(GDPR_CONSENT)
                    .apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(GDPR_SUBJECT, isSubject)
                    .putString(GDPR_CONSENT, consentString)
                    .apply();
        }
    }
}
