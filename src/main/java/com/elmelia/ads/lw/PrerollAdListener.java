/*
 * Callbacks the host app implements for a pre-roll: the ad's load, failure, show, click and
 * completion, then the content video's prepare, completion and error, each with its MediaPlayer.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The host app's listener for a {@link PreRollVideoAd} and its content video.
 */
public interface PrerollAdListener {
    void onPrerollAdLoaded(View prerollAd);

    void onPrerollAdFailed(View prerollAd, LVDOConstants.LVDOErrorCode error);

    void onPrerollAdShown(View prerollAd);

    void onPrerollAdClicked(View prerollAd);

    void onPrerollAdCompleted(View prerollAd);

    void onPrepareMainContent(MediaPlayer mediaPlayer);

    void onCompleteMainContent(MediaPlayer mediaPlayer);

    /**
     * closeIndex comes unchanged from the mediator's onMainContentFailed.
     */
    void onErrorMainContent(MediaPlayer mediaPlayer, int closeIndex);
}
