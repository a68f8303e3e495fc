/*
 * Maps three of the player's four callbacks to event names posted to the activity. Clicks are only
 * logged, so they never reach the ad screen.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * Turns the VAST player's events into the ad screen's messages: the impression is "Load", the end
 * (played through or skipped) is "Close" and a playback failure is "Fail". Each runs on the UI
 * thread through {@link EventRunnable}, whichever thread the player reports on.
 */
class VastAdListener implements VastEventListener {

    private static final String TAG = "VastAdListener";

    private final ChocolateAdActivity activity;

    VastAdListener(ChocolateAdActivity activity) {
        this.activity = activity;
    }

    private void fireEvent(String event) {
        try {
            // runOnUiThread runs the runnable at once when already on the UI thread and queues it
            // otherwise. The catch keeps a failure here from propagating to the player that
            // reported the event.
            activity.runOnUiThread(new EventRunnable(activity, event));
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "fireEvent " + event + " failed", t);
        }
    }

    @Override
    public void onAdImpression(View adView) {
        ElmeliaLogger.d(TAG, "onAdImpression");
        fireEvent("Load");
    }

    @Override
    public void onAdClicked(View adView) {
        // The player opens the click-through itself; the screen stays.
        ElmeliaLogger.d(TAG, "onAdClicked");
    }

    @Override
    public void onAdCompleted(View adView) {
        ElmeliaLogger.d(TAG, "onAdCompleted");
        fireEvent("Close");
    }

    @Override
    public void onAdFailed(View adView, LVDOConstants.LVDOErrorCode errorCode) {
        // Every error code leads to the same "Fail" event; the code itself is only logged.
        ElmeliaLogger.d(TAG, "onAdFailed: " + errorCode);
        fireEvent("Fail");
    }
}
