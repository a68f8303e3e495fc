/*
 * A static logging front end for the SDK: each level method forwards to the matching
 * android.util.Log call, but only while the shared sEnabled flag is set.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logger: every line goes through android.util.Log while logging is on. Logging is on
 * by default; enable(Context) turns it on again after the SDK has been given a context.
 */
public final class ElmeliaLogger {

    /**
     * Volatile so that a change made on one thread is seen by logging calls on every other thread
     * without locking.
     */
    private static volatile boolean sEnabled = true;

    private ElmeliaLogger() {
    }

    /**
     * Turns logging on. The context is not kept.
     */
    public static void enable(Context context) {
        // The argument is ignored; this call only sets the shared flag.
        sEnabled = true;
    }

    public static void v(String tag, String msg) {
        if (sEnabled) {
            // String.valueOf turns a null message into the text null before it reaches Log; every
            // method below does the same.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
