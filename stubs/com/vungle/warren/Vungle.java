/* Stand-in for Vungle's Vungle entry point (not the real SDK): init reports success on the main
 * looper (an empty app id initializes nothing); loadAd caches the
 * placement and reports it loaded there; playAd plays a cached placement once: started, then
 * ended as a completed view with no call-to-action click. Loading or playing before init, an
 * empty placement id or a placement not cached reports onError instead. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    /**
     * Only OPTED_OUT is defined in this stub, while Vungle also has OPTED_IN.
     */
    public enum Consent {
        OPTED_OUT
    }

    private static boolean sInitialized;
    private static final Set<String> sCached = new HashSet<>();

    private Vungle() {
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        if (TextUtils.isEmpty(appId) || context == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                sInitialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setUserLegacyID(String userId) {
    }

    /**
     * Consent is ignored in this stub, unlike Vungle, which records it and applies it to its ad
     * requests.
     */
    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
    }

    public static boolean canPlayAd(String placementId) {
        return sInitialized && sCached.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!sInitialized || TextUtils.isEmpty(placementId)) {
                    if (callback != null) {
                        callback.onError(placementId, new IllegalStateException(!sInitialized
                                ? "Vungle is not initialized" : "no placement id"));
                    }
                    return;
                }
                sCached.add(placementId);
                if (callback != null) {
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    /** The callers always pass null for the ad settings. */
    public static void playAd(final String placementId, Object adConfig,
                              final PlayAdCallback callback) {
        final boolean playable = canPlayAd(placementId);
        if (playable) {
            sCached.remove(placementId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!playable) {
                    callback.onError(placementId,
                            new IllegalStateException("no ad cached for " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
            }
        });
        if (playable) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAdEnd(placementId, true, false);
                    }
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
