/*
 * A background job run for boot broadcasts and other enqueued intents. It needs a saved API key
 * and network access before doing anything. It then initializes ChocolateCore if neither
 * initialized nor initializing, blocking its worker thread for up to about 45 seconds while
 * polling once a second. Non-boot intents are throttled to once per 30 minutes by a timestamp in
 * the default SharedPreferences; boot intents bypass the throttle. Once initialized, each mediator
 * group builds a Mediator from its first partner and calls nativePrefetch with the whole partner
 * list.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background tasks service.
 */
public class ChocolateJobIntentService extends JobIntentService {

    /**
     * This is 1,800,000 ms. The check below uses <=, so a run exactly 30 minutes after the last
     * one is still too soon.
     */
    private static final long MIN_CHECK_INTERVAL = 30 * 60 * 1000L;
    private static final String BACKGROUND_TIMESTAMP = "com.elmelia.ads.lw.BG_TIMESTAMP";
    private static final String TAG = "ChocolateJobIntentService";
    /**
     * JobIntentService expects the same job ID for all work enqueued to one service class.
     */
    private static final int JOB_ID = 1000;

    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ChocolateJobIntentService.class, JOB_ID, intent);
    }

    private long getLastBackgroundCheckTimestamp(Context context) {
        // 0 is returned both when nothing is stored and when the read fails, and onHandleWork
        // treats 0 as never checked.
        long timeStamp = 0;
        try {
            timeStamp = PreferenceManager.getDefaultSharedPreferences(context).getLong(BACKGROUND_TIMESTAMP, 0);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getLastBackgroundCheckTimestamp() failed", e);
        }

        return timeStamp;
    }

    private void markBackgroundCheckTimeStamp(Context context) {
        try {
            // apply() writes asynchronously and reports no failure to the caller.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(BACKGROUND_TIMESTAMP, System.currentTimeMillis()).apply();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "markBackgroundCheckTimeStamp() failed", e);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {

            if (LVDOAdUtil.getLastApiKey(this) == null) {
                ElmeliaLogger.e(TAG, "Cannot do any work until API KEY has been saved via init");
                return;
            }

            if (!LVDOAdUtil.isInternetAvailable(this)) {
                ElmeliaLogger.d(TAG, "network not available, cannot do work.");
                return;
            }

            // if core is not initialized, initialize it now.
            final AtomicBoolean isCompleted = new AtomicBoolean(false);
            // If an init is already in progress elsewhere, no waiting happens here, so the
            // isInitialized check below may still be false and the work is skipped.
            if (!ChocolateCore.getInstance().isInitialized() && !ChocolateCore.getInstance().isInitializing()) {

                ChocolateCore.getInstance().init(this.getApplication(), getApplicationContext(), LVDOAdUtil.getLastApiKey(this), new InitCallback() {
                    @Override
                    public void onFinished(boolean isSuccess) {
                        if (isSuccess) {
                            ElmeliaLogger.d(TAG, "init() complete - success");
                        } else {
                            ElmeliaLogger.d(TAG, "init() complete - fail");
                        }

                        isCompleted.set(true);
                    }
                });

                // wait up to 45 seconds for init to complete.
                int waitCount = 0;
                // The loop runs at most 45 iterations of 1000 ms each. If init has not finished by
                // then, execution continues and the later isInitialized check skips the prefetch.
                while (!isCompleted.get() && waitCount < 45) {
                    ElmeliaLogger.d(TAG, "Wait for init to complete");
                    // An interrupt during sleep is caught by the outer catch, logged, and the
                    // throttle checks still run.
                    Thread.sleep(1000);
                    waitCount++;
                }
            }
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "Failed in boot completed: ", e);
        }

        boolean isBootCompleted = false;
        try {
            // A null action throws, is caught, and leaves the intent treated as non-boot.
            isBootCompleted = intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED);
        } catch (Exception e) {
            // ignore
        }
        // For example, the first non-boot run only records the time and returns. A run 20 minutes
        // later stops at the interval check, and a run at 31 minutes proceeds.
        if (!isBootCompleted && getLastBackgroundCheckTimestamp(this) == 0) {
            markBackgroundCheckTimeStamp(this);
            ElmeliaLogger.d(TAG, "Too soon. Wait until the next screen event.");
            return;
        }

        if (!isBootCompleted && ((System.currentTimeMillis() - getLastBackgroundCheckTimestamp(this)) <= MIN_CHECK_INTERVAL)) {
            ElmeliaLogger.d(TAG, "Too soon to do any work.");
            return;
        }

        // The time is marked before the work, so a failed or skipped prefetch, such as after an
        // init timeout, still uses up the 30-minute window.
        markBackgroundCheckTimeStamp(this);

        if (ChocolateCore.getInstance().isInitialized()) {
            ElmeliaLogger.d(TAG, "Chocolate is initialized. Do work.");
            // do background work
            Map<String, List<Partner>> mediatorMap = ChocolateCore.getInstance().getMediators();
            if (mediatorMap == null || mediatorMap.isEmpty()) {
                ElmeliaLogger.e(TAG, "Chocolate is initialized. Mediators map is empty.");
                return;
            }

            try {
                Iterator<String> iterator = mediatorMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    List<Partner> list = mediatorMap.get(name); // get partner list
                    // The first partner decides the mediator type. An empty list would throw, and
                    // the outer catch would then end the loop for the remaining groups.
                    Mediator mediator = MediatorFactory.create(list.get(0), this);
                    if (mediator == null) {
                        continue; // no mediator
                    }

                    try {
                        // Each mediator's failure is caught here, so one bad network does not stop
                        // the others from prefetching.
                        mediator.nativePrefetch(this, list);
                    } catch (Throwable e) {
                        ElmeliaLogger.e(TAG, "mediator.nativePrefetch failed: " + MediatorNames.getMediatorName(mediator), e);
                    }
                }
            } catch (Throwable e) {
                ElmeliaLogger.e(TAG, "Background work failed: ", e);
            }
        } else {
            ElmeliaLogger.d(TAG, "Chocolate is not initialized");
        }
    }

}
