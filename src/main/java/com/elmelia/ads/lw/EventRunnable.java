/*
 * Wraps one ad-screen event so it can be posted to the main thread; run chooses between
 * broadcasting and closing and never lets an error escape.
 */
package com.elmelia.ads.lw;

/**
 * One message of the ad screen, run on the UI thread: "Load" is only broadcast, any other message
 * ("Close", "Fail") is broadcast and closes the screen. A screen already closing has sent its
 * reason, so any later message is dropped.
 */
class EventRunnable implements Runnable {

    private static final String TAG = "EventRunnable";

    private final ChocolateAdActivity activity;
    private final String event;

    EventRunnable(ChocolateAdActivity activity, String event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // Checked first, so even a late Load from a screen that is closing is dropped.
            if (activity.isFinishing()) {
                ElmeliaLogger.d(TAG, "already closing, dropped: " + event);
            } else if ("Load".equals(event)) {
                activity.sendBroadCastWithReason(event);
            } else {
                activity.closeAdActivityWithReason(event);
            }
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "event " + event + " failed", t);
        }
    }
}
