/* Stand-in for MoPub's MoPub entry point (not the real SDK): initializeSdk reports success on the
 * main looper. */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {

    private MoPub() {
    }

    /**
     * Context and configuration are ignored in this stub, unlike MoPub, which initializes its SDK
     * with them before calling the listener.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }
}
