/* Stand-in for AdColony's AdColony entry point (not the real SDK): configure records the app id,
 * options and zone ids (an empty app id configures nothing); requestInterstitial fills on the main
 * looper, or calls onRequestNotFilled there when AdColony is not configured or the zone id is
 * empty or was never configured; setRewardListener keeps the one process-wide reward listener. */
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static String sAppId;
    private static AdColonyAppOptions sAppOptions;
    private static final Set<String> sZoneIds = new HashSet<>();
    private static AdColonyRewardListener sRewardListener;

    private AdColony() {
    }

    public static boolean configure(Context context, AdColonyAppOptions options, String appId,
                                    String... zoneIds) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        sAppId = appId;
        sAppOptions = options;
        sZoneIds.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return sAppOptions;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return sRewardListener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    public static boolean requestInterstitial(final String zoneId,
                                              final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions adOptions) {
        final boolean filled = sAppId != null && !TextUtils.isEmpty(zoneId)
                && sZoneIds.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return filled;
    }
}
