/*
 * Wraps a single call to the banner's removeBannerViewListeners in a Runnable, so the call can be
 * posted to a thread's queue.
 */
package com.elmelia.ads.lw;

/**
 * Detaches a banner's view listeners on the UI thread.
 */
class RemoveListenersRunnable implements Runnable {
    private final LVDOBannerAd bannerAd;

    RemoveListenersRunnable(LVDOBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        bannerAd.removeBannerViewListeners();
    }
}
