/* Stand-in for Google IMA's AdsLoader: requestAds delivers an AdsManagerLoadedEvent to the loaded listeners on the main looper, or an AdErrorEvent to the error listeners when the ad tag URL is empty (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /** Listeners are read when the result is delivered, so ones added right after this call still hear it. */
    public void requestAds(AdsRequest request) {
        // Only an empty tag URL fails here; IMA fetches the tag over the network and can also fail
        // on a bad or empty response.
        final boolean valid = request != null && !TextUtils.isEmpty(request.adTagUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
                    for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                        listener.onAdsManagerLoaded(event);
                    }
                } else {
                    AdErrorEvent event = new AdErrorEvent();
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                }
            }
        });
    }
}
