/*
 * Removes the banner's view listeners first and then destroys its mediation manager when one
 * exists; an exception is logged rather than rethrown, and one thrown while removing listeners
 * skips the destroy step.
 */
package com.elmelia.ads.lw;

/**
 * Tears a banner down on the UI thread: its view listeners, its view and its mediator.
 */
class DestroyViewRunnable implements Runnable {
    private final LVDOBannerAd bannerAd;

    DestroyViewRunnable(LVDOBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        try {
            bannerAd.removeBannerViewListeners();
            if (bannerAd.mediationManager != null) {
                bannerAd.mediationManager.destroy();
            }
        } catch (Exception e) {
            ElmeliaLogger.e("LVDOBannerAd", "destroyView() failed", e);
        }
    }
}
