/*
 * Sits between the SDK and the app's PrerollAdListener. Ad events are passed on with the wrapper's
 * own PreRollVideoAd in place of the view argument, content-video events pass their MediaPlayer
 * unchanged, and a null delegate turns every call into nothing.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Passes a pre-roll's events on to the app's listener, if any.
 */
class PrerollListenerWrapper implements PrerollAdListener {
    private final PreRollVideoAd ad;
    private final PrerollAdListener delegate;

    PrerollListenerWrapper(PreRollVideoAd ad, PrerollAdListener delegate) {
        this.ad = ad;
        this.delegate = delegate;
    }

    @Override
    public void onPrerollAdLoaded(View prerollAd) {
        if (delegate != null) {
            // The view argument is ignored, and the app always receives the wrapped ad.
            delegate.onPrerollAdLoaded(ad);
        }
    }

    @Override
    public void onPrerollAdFailed(View prerollAd, LVDOConstants.LVDOErrorCode error) {
        if (delegate != null) {
            delegate.onPrerollAdFailed(ad, error);
        }
    }

    @Override
    public void onPrerollAdShown(View prerollAd) {
        if (delegate != null) {
            delegate.onPrerollAdShown(ad);
        }
    }

    @Override
    public void onPrerollAdClicked(View prerollAd) {
        if (delegate != null) {
            delegate.onPrerollAdClicked(ad);
        }
    }

    @Override
    public void onPrerollAdCompleted(View prerollAd) {
        if (delegate != null) {
            delegate.onPrerollAdCompleted(ad);
        }
    }

    @Override
    public void onPrepareMainContent(MediaPlayer mediaPlayer) {
        if (delegate != null) {
            // Content events go through unchanged, since they carry no ad view.
            delegate.onPrepareMainContent(mediaPlayer);
        }
    }

    @Override
    public void onCompleteMainContent(MediaPlayer mediaPlayer) {
        if (delegate != null) {
            delegate.onCompleteMainContent(mediaPlayer);
        }
    }

    @Override
    public void onErrorMainContent(MediaPlayer mediaPlayer, int closeIndex) {
        if (delegate != null) {
            delegate.onErrorMainContent(mediaPlayer, closeIndex);
        }
    }
}
