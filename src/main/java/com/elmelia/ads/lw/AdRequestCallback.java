/*
 * Only load outcomes do anything here. A success overwrites the static prefetch slot with the
 * loaded view, replacing any earlier prefetch, and a failure is just logged; the show, click and
 * content-video callbacks are empty.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Keeps a prefetched pre-roll, once loaded, as the one the next {@link PreRollVideoAd#loadAd}
 * takes.
 */
class AdRequestCallback implements PrerollAdListener {
    private static final String TAG = "AdRequestCallback";

    @Override
    public void onPrerollAdLoaded(View prerollAd) {
        // The cast requires that the loaded view is a PreRollVideoAd.
        PreRollVideoAd.sPrefetchedPrerollVideoAd = (PreRollVideoAd) prerollAd;
    }

    @Override
    public void onPrerollAdFailed(View prerollAd, LVDOConstants.LVDOErrorCode error) {
        ElmeliaLogger.d(TAG, "pre-roll prefetch failed: " + error);
    }

    @Override
    public void onPrerollAdShown(View prerollAd) {
    }

    @Override
    public void onPrerollAdClicked(View prerollAd) {
    }

    @Override
    public void onPrerollAdCompleted(View prerollAd) {
    }

    @Override
    public void onPrepareMainContent(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onCompleteMainContent(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onErrorMainContent(MediaPlayer mediaPlayer, int closeIndex) {
    }
}
