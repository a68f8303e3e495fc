/*
 * Forwards player state changes from VpaidPlayerView to ChocolateAdActivity. Each change is posted
 * onto the activity's UI thread, and none is delivered once the activity is finishing.
 */
package com.elmelia.ads.lw;

/**
 * Passes the VPAID player's state changes to ChocolateAdActivity on the UI thread. A screen that
 * is already closing has reported its end, so later states are dropped.
 */
class VpaidAdListener implements VpaidPlayerView.VpaidListener {

    private static final String TAG = "VpaidAdListener";

    private final ChocolateAdActivity activity;

    VpaidAdListener(ChocolateAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVPAIDAdStateChanged(final VpaidUtil.AdState adState) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked inside the posted task rather than before posting, because the
                    // activity can start finishing between the post and the run.
                    if (activity.isFinishing()) {
                        ElmeliaLogger.d(TAG, "already closing, dropped: " + adState);
                        return;
                    }
                    activity.onVPAIDAdStateChanged(adState);
                } catch (Throwable t) {
                    ElmeliaLogger.e(TAG, "onVPAIDAdStateChanged " + adState + " failed", t);
                }
            }
        });
    }
}
