/*
 * Bridges init to one banner load. The banner and its request are kept from construction; when
 * init reports, a success continues with loadAdCheckPrefetchCache and a failure reports
 * SDK_NOT_INITIALIZED with a null view.
 */
package com.elmelia.ads.lw;

/**
 * Loads the banner once the SDK's init has finished; a failed init fails the load.
 */
class BannerLoadCallback implements InitCallback {
    private final LVDOBannerAd bannerAd;
    private final LVDOAdRequest adRequest;

    BannerLoadCallback(LVDOBannerAd bannerAd, LVDOAdRequest adRequest) {
        this.bannerAd = bannerAd;
        this.adRequest = adRequest;
    }

    @Override
    public void onFinished(boolean isSuccess) {
        ElmeliaLogger.d("BannerLoadCallback", "init finished: " + isSuccess);
        if (isSuccess) {
            bannerAd.loadAdCheckPrefetchCache(adRequest);
        } else if (bannerAd.listener != null) {
            bannerAd.listener.onBannerAdFailed(null, LVDOConstants.LVDOErrorCode.SDK_NOT_INITIALIZED);
        }
    }
}
