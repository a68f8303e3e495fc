/*
 * Persists fired tracking entries as one JSON string under a single preference key, so every add
 * or read parses or rewrites the whole array. A singleton holds the context needed for
 * preferences, and its synchronized methods serialize changes within one process. add appends an
 * entry, getPendingWork groups entries by tracker endpoint, and clear drops all of them.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking URLs fired since the last report, waiting for TrackingManager to post them to their
 * tracker endpoint. Kept in default SharedPreferences (a JSON array), because TrackingManager runs
 * as a background job, possibly in a later process. At most MAX_ENTRIES are kept, the oldest
 * dropped first.
 */
final class TrackingStore {

    private static final String TAG = "TrackingStore";
    private static final String PENDING = "com.elmelia.ads.lw.TRACKING_PENDING";
    private static final int MAX_ENTRIES = 500;

    private static TrackingStore sInstance;

    private Context context;

    private TrackingStore() {
    }

    /**
     * The one store; each call takes the given context's application context for later reads.
     */
    static synchronized TrackingStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrackingStore();
        }
        // A null context keeps the one set by an earlier call. Until some call passes a non-null
        // context, prefs() is handed null.
        if (context != null) {
            Context app = context.getApplicationContext();
            // The application context is preferred so the long-lived singleton does not hold an
            // activity; the given context is the fallback when it has none.
            sInstance.setContext(app != null ? app : context);
        }
        return sInstance;
    }

    private synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * One fired tracking URL; url is the tracker endpoint its report goes to.
     */
    static final class PendingTracking {
        final String url;
        final String fired;
        final long timestamp;

        PendingTracking(String url, String fired, long timestamp) {
            this.url = url;
            this.fired = fired;
            this.timestamp = timestamp;
        }
    }

    /**
     * The pending trackings of one tracker endpoint, oldest first.
     */
    static final class TrackingWork {
        final List<PendingTracking> trackings = new ArrayList<>();
    }

    /**
     * Records a fired tracking URL as pending work for the tracker endpoint.
     */
    synchronized void add(String trackerEndpoint, String firedUrl) {
        // An entry without an endpoint or a fired URL is dropped without logging.
        if (TextUtils.isEmpty(trackerEndpoint) || TextUtils.isEmpty(firedUrl)) {
            return;
        }
        try {
            JSONArray entries = read();
            JSONObject entry = new JSONObject();
            entry.put("url", trackerEndpoint);
            entry.put("fired", firedUrl);
            entry.put("ts", System.currentTimeMillis());
            JSONArray kept = new JSONArray();
            // Leaves room for the new entry. With 500 stored, from is 1: the oldest entry is
            // dropped and 500 remain. With 10 stored, from is 0 and all are kept.
            int from = Math.max(0, entries.length() + 1 - MAX_ENTRIES);
            for (int i = from; i < entries.length(); i++) {
                kept.put(entries.get(i));
            }
            kept.put(entry);
            // apply writes to disk in the background, but the in-memory preferences hold the new
            // string at once, so a following read in this process sees it.
            prefs().edit().putString(PENDING, kept.toString()).apply();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "add() failed", e);
        }
    }

    /**
     * The pending work, one TrackingWork per tracker endpoint in the order first seen; empty when
     * there is none.
     */
    synchronized List<TrackingWork> getPendingWork() {
        Map<String, TrackingWork> byEndpoint = new LinkedHashMap<>();
        try {
            JSONArray entries = read();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                // Non-object entries and entries without "url" are skipped. A missing "fired" or
                // "ts" becomes "" or 0 through the opt getters.
                if (entry == null || !entry.has("url")) {
                    continue;
                }
                String endpoint = entry.optString("url");
                TrackingWork work = byEndpoint.get(endpoint);
                if (work == null) {
                    work = new TrackingWork();
                    byEndpoint.put(endpoint, work);
                }
                work.trackings.add(new PendingTracking(endpoint, entry.optString("fired"), entry.optLong("ts")));
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getPendingWork() failed", e);
        }
        // If parsing fails part way, the groups built before the failure are still returned.
        return new ArrayList<>(byEndpoint.values());
    }

    /**
     * Removes every entry, including any added after the caller's last getPendingWork, so such
     * entries are never reported.
     */
    synchronized void clear() {
        try {
            prefs().edit().remove(PENDING).apply();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "clear() failed", e);
        }
    }

    private JSONArray read() {
        try {
            // Stored text that no longer parses is logged and treated as empty, so the next add
            // overwrites it.
            String json = prefs().getString(PENDING, null);
            if (json != null) {
                return new JSONArray(json);
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "read() failed", e);
        }
        return new JSONArray();
    }

    private SharedPreferences prefs() {
        // Uses the context last given to getInstance.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
