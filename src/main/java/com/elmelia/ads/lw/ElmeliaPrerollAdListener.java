/*
 * Lets a pre-roll player report its events with only its view: each method adds the mediator given
 * at construction and calls the inherited BaseAdListener method of the same name, which takes the
 * mediator first.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * What a pre-roll player reports, passed on to its mediator's pre-roll listener.
 */
class ElmeliaPrerollAdListener extends BaseAdListener {

    ElmeliaPrerollAdListener(Mediator mediator, Partner partner, MediationPrerollVideoListener listener) {
        super(mediator, partner, listener);
    }

    void onPrerollAdLoaded(View adView) {
        onPrerollAdLoaded(mMediator, adView);
    }

    void onPrerollAdFailed(View adView, LVDOConstants.LVDOErrorCode errorCode) {
        onPrerollAdFailed(mMediator, adView, errorCode);
    }

    void onPrerollAdShown(View adView) {
        onPrerollAdShown(mMediator, adView);
    }

    void onPrerollAdCompleted(View adView) {
        onPrerollAdCompleted(mMediator, adView);
    }

    void onPrerollAdClicked(View adView) {
        onPrerollAdClicked(mMediator, adView);
    }
}
