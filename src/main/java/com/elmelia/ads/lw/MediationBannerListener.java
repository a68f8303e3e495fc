/*
 * Callbacks a mediator uses to report on its banner, each naming the mediator so the receiver can
 * tell which partner answered.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * What a mediator reports about its banner (inview) ad.
 */
interface MediationBannerListener {
    void onBannerAdClicked(Mediator mediator, View adView);

    void onBannerAdClosed(Mediator mediator, View adView);

    void onBannerAdFailed(Mediator mediator, View adView, LVDOConstants.LVDOErrorCode errorCode);

    void onBannerAdLoaded(Mediator mediator, View adView);
}
