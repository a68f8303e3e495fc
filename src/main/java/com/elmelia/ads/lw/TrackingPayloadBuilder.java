/*
 * Two static helpers around TrackingStore. sendTracker fires one auction tracker and queues the
 * fired URL, and build reads every queued entry back into one JSON object. Entries added by
 * sendTracker therefore appear in each later build until the store is cleared.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Fires a mediator's auction tracker for a measure and records it in the TrackingStore; builds
 * the JSON report of all pending trackings that TrackingManager posts.
 */
final class TrackingPayloadBuilder {

    private static final String TAG = "TrackingPayloadBuilder";

    private TrackingPayloadBuilder() {
    }

    /**
     * Sets the mediator's response time (and, while it has none, the status whose measure this
     * is), fires its enriched tracking URL for the measure and records it as pending work for the
     * mediator's tracker endpoint. Failures (e.g. a mediator outside an auction) are logged.
     */
    static void sendTracker(Context context, Mediator mediator, Partner partner, int auctionWaitTime, String measure) {
        try {
            mediator.setResponseTime(auctionWaitTime);
            // A status that is already set is kept. Otherwise the first LVDOAdStatus whose measure
            // equals the given one is used, and if no value matches, the status stays null.
            if (mediator.getLVDOAdStatus() == null) {
                for (LVDOConstants.LVDOAdStatus status : LVDOConstants.LVDOAdStatus.values()) {
                    if (status.getMeasure().equals(measure)) {
                        mediator.setLVDOAdStatus(status);
                        break;
                    }
                }
            }
            String url = mediator.getEnrichedTrackingUrl(measure);
            ElmeliaLogger.d(TAG, "sendTracker(" + measure + ") "
                    + (partner != null ? partner.getPartnerName() : "") + ": " + url);
            // The URL is fired even when the mediator has no tracker endpoint. Only the recording
            // in the store depends on having an endpoint and a non-null context.
            new UrlTracker(context).track(url);
            String endpoint = mediator.getTrackerEndpoint();
            if (!TextUtils.isEmpty(endpoint) && context != null) {
                TrackingStore.getInstance(context).add(endpoint, url);
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "sendTracker(" + measure + ") failed", e);
        }
    }

    /**
     * {"adid": device id, "trackings": [{"url": tracker endpoint, "fired": fired URL, "ts": millis}, ...]}
     */
    static JSONObject build(Context context) {
        JSONObject payload = new JSONObject();
        try {
            JSONArray trackings = new JSONArray();
            // Grouping by endpoint means the array lists entries endpoint by endpoint, in
            // first-seen order, so it is not strictly ordered by time across endpoints.
            List<TrackingStore.TrackingWork> works = TrackingStore.getInstance(context).getPendingWork();
            for (TrackingStore.TrackingWork work : works) {
                for (TrackingStore.PendingTracking tracking : work.trackings) {
                    JSONObject item = new JSONObject();
                    item.put("url", tracking.url);
                    item.put("fired", tracking.fired);
                    item.put("ts", tracking.timestamp);
                    trackings.put(item);
                }
            }
            // If an exception occurs earlier, the payload is returned only partly filled, possibly
            // without "adid" or "trackings", instead of throwing.
            payload.put("adid", LVDOConstants.ADIDENTIFIER);
            payload.put("trackings", trackings);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "build() failed", e);
        }
        return payload;
    }
}
