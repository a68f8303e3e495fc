/* Stand-in for the AVID library's AvidLogs (not the real library): its debug log. */
package com.aldevio.avid.library.elmelia.utils;

import android.util.Log;

public final class AvidLogs {

    private static final String TAG = "AVID";

    private AvidLogs() {
    }

    public static void a(String message) {
        Log.d(TAG, message);
    }
}
