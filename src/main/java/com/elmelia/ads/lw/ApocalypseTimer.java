/*
 * Only onFinish changes any state. Ticks log the remaining milliseconds, and the flag write sits
 * inside a catch-all, so a failure is logged rather than thrown out of the timer callback;
 * duration and tick interval come from the creator.
 */
package com.elmelia.ads.lw;

import android.os.CountDownTimer;

/**
 * Counts down the time a rewarded ad screen blocks back; when it finishes the activity's
 * isApocalypse is set, and back then closes the screen.
 */
class ApocalypseTimer extends CountDownTimer {

    private static final String TAG = "ApocalypseTimer";

    private final ChocolateAdActivity activity;

    ApocalypseTimer(ChocolateAdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        // Holds the activity until the timer is done with it.
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ElmeliaLogger.v(TAG, "back allowed in " + millisUntilFinished + " ms");
    }

    @Override
    public void onFinish() {
        try {
            activity.isApocalypse = true;
            ElmeliaLogger.d(TAG, "back allowed");
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "onFinish failed", t);
        }
    }
}
