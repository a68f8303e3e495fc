/*
 * Callbacks the host app implements to hear of a banner's load, failure, click and close, each
 * given the banner's view.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * The host app's listener for an {@link LVDOBannerAd}.
 */
public interface LVDOBannerAdListener {
    void onBannerAdClicked(View view);

    void onBannerAdClosed(View view);

    void onBannerAdFailed(View view, LVDOConstants.LVDOErrorCode error);

    void onBannerAdLoaded(View view);
}
