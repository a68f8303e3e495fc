/*
 * Destroys the pre-roll's mediation manager when it has one, then removes every view from the
 * pre-roll container; an exception is logged under PreRollVideoAd.TAG, and one thrown by destroy
 * also leaves the views in place.
 */
package com.elmelia.ads.lw;

/**
 * Tears a pre-roll down on the UI thread: its content video, its mediator and its views.
 */
class DestroyViewTask implements Runnable {
    private final PreRollVideoAd prerollAd;

    DestroyViewTask(PreRollVideoAd prerollAd) {
        this.prerollAd = prerollAd;
    }

    @Override
    public void run() {
        try {
            if (prerollAd.getMediationManager() != null) {
                prerollAd.getMediationManager().destroy();
            }
            prerollAd.removeAllViews();
        } catch (Exception e) {
            ElmeliaLogger.e(PreRollVideoAd.TAG, "destroyView() failed", e);
        }
    }
}
