/* Stand-in for Google IMA's AdsManager: init fires LOADED; start plays one ad at once, firing CONTENT_PAUSE_REQUESTED, STARTED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED; all on the main looper (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdsManager {

    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private boolean destroyed;

    AdsManager() {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    /** The stand-in never fails, so the listener is not kept. */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    /**
     * Fires the four events back to back with nothing shown; IMA plays the ad and fires them as
     * its playback runs.
     */
    public void start() {
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        fire(AdEvent.AdEventType.STARTED);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    /**
     * Does nothing here, as does resume, unlike IMA, which pauses and resumes the playing ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** Stops all further events. */
    public void destroy() {
        destroyed = true;
        eventListeners.clear();
    }

    private void fire(final AdEvent.AdEventType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdEvent event = new AdEvent(type);
                for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
                    listener.onAdEvent(event);
                }
            }
        });
    }
}
