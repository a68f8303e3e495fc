/* Stand-in for Amazon ads' AdLayout: a plain banner view whose load succeeds on the main looper, or fails when no app key is set (not the real SDK). */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.widthDp * density));
        setMinimumHeight(Math.round(adSize.heightDp * density));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        final boolean valid = !TextUtils.isEmpty(AdRegistration.appKey());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    if (listener != null) {
                        listener.onAdLoaded(AdLayout.this, new AdProperties());
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdLayout.this, new AdError("Invalid request: no app key set"));
                }
            }
        });
    }

    /** Nothing to do: the loaded ad is this view as it is. */
    public void showAd() {
    }
}
