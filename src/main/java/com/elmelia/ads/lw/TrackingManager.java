/*
 * A background job that sends pending tracking data, throttled to once per 30 minutes through a
 * timestamp in the default shared preferences. It takes work from TrackingStore while holding the
 * lock of the object that getInstance returns. Only the first tracking URL of the first pending
 * work item is used, and a payload built by TrackingPayloadBuilder is POSTed to it. The store is
 * cleared only on HTTP 200.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class TrackingManager extends JobIntentService {
    private static final String TAG = "TrackerManager";

    private static final String LAST_TRACK_SYNC_TIMESTAMP = "com.elmelia.ads.lw.LAST_TRACKER_TS";
    private static final long MIN_CHECK_INTERVAL = 30 * 60 * 1000; // 30 minutes
    private static final int JOB_ID = 1001;

    static void enqueueWork(Context context) {
        // Every enqueue uses the fixed JOB_ID and an empty Intent; onHandleWork reads nothing from
        // the Intent.
        enqueueWork(context, TrackingManager.class, JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // don't submit tracker manager stuff too often..
            long lastCheck = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getLong(LAST_TRACK_SYNC_TIMESTAMP, 0);
            // Example: a run 20 minutes after the last one gives 1,200,000 ms, which is below
            // 1,800,000, so the job stops. A missing timestamp reads as 0 and passes.
            if (System.currentTimeMillis() - lastCheck < MIN_CHECK_INTERVAL) {
                ElmeliaLogger.d(TAG, "onHandleWork: checked too soon.  wait some more.");
                return;
            }
            // update last sync timestamp
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit().putLong(LAST_TRACK_SYNC_TIMESTAMP, System.currentTimeMillis()).apply();
        } catch (Throwable ex) {
            // A failure while reading or writing the timestamp is logged, and the send still goes
            // ahead.
            ElmeliaLogger.e(TAG, "onHandleWork. failed to check LAST_TRACKER_TS: " + ex);
        }

        try {
            // Holding this lock keeps the read, send and clear steps together with respect to
            // other code that locks the same object.
            synchronized (TrackingStore.getInstance(this)) {
                // see if there is pending tracker manager work that
                // we can do.

                List<TrackingStore.TrackingWork> trackingWorks = TrackingStore.getInstance(this).getPendingWork();

                if (trackingWorks == null || trackingWorks.isEmpty()) {
                    ElmeliaLogger.d(TAG, "onHandleWork: no tracking work to do (111)");
                    return;
                }

                if (trackingWorks.get(0).trackings == null ||
                        trackingWorks.get(0).trackings.isEmpty()) {
                    ElmeliaLogger.d(TAG, "onHandleWork: no tracking work to do (222)");
                    return;
                }

                // send 1 url
                String url = trackingWorks.get(0).trackings.get(0).url;

                // gather info for tracking.
                JSONObject payload = TrackingPayloadBuilder.build(this);

                // send tracking array.

                UrlRequest.Response trackingResult = new UrlRequest(url).post(payload.toString());

                ElmeliaLogger.d(TAG, "onHandleWork: tracking result: " + trackingResult);

                // clear the tracking store only if we received a 200 OK from the tracking service.
                if (trackingResult.statusCode == HttpURLConnection.HTTP_OK) {
                    // A 200 response clears the whole store; any other status, or an exception,
                    // keeps its contents for a later run. Because the timestamp was already
                    // written, that later run waits at least 30 minutes.
                    TrackingStore.getInstance(this).clear();
                }
            }
        } catch (Throwable ex) {
            ElmeliaLogger.e(TAG, "onHandleWork() failed", ex);
        }
    }
}
