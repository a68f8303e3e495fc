/* Stand-in for Google IMA's AdEvent: an ad playback event and the event types the SDK handles (not the real SDK). */
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    /**
     * Only five of IMA's event types; the real enum has many more.
     */
    public enum AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        STARTED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED
    }

    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
