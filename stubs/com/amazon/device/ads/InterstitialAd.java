/* Stand-in for Amazon ads' InterstitialAd: load succeeds on the main looper, or fails when no app key is set; showAd shows the ad until it is dismissed, also on the main looper (not the real SDK). */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd implements Ad {

    private AdListener listener;
    private boolean ready;
    private boolean showing;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        final boolean valid = !TextUtils.isEmpty(AdRegistration.appKey());
        post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    ready = true;
                    if (listener != null) {
                        listener.onAdLoaded(InterstitialAd.this, new AdProperties());
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(InterstitialAd.this, new AdError("Invalid request: no app key set"));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isShowing() {
        return showing;
    }

    public void showAd() {
        if (!ready || showing) {
            return;
        }
        ready = false;
        showing = true;
        // No ad screen opens: the dismissal is posted at once, so onAdDismissed comes on the next
        // main-looper turn, unlike the Amazon SDK, where the user closes the ad first.
        post(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (listener != null) {
                    listener.onAdDismissed(InterstitialAd.this);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
