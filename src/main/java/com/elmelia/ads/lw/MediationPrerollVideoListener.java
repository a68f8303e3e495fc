/*
 * Callbacks a mediator uses for a pre-roll: the ad's load, show, click, completion and failure,
 * then the prepare, completion or failure of the content video played after it.
 * PrerollMediationManager forwards them to the app's PrerollAdListener.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

/**
 * What a mediator reports about its pre-roll ad and the content video after it.
 */
interface MediationPrerollVideoListener {
    void onMainContentCompleted(Mediator mediator, MediaPlayer mediaPlayer);

    /**
     * PrerollMediationManager passes closeIndex unchanged to the app's onErrorMainContent.
     */
    void onMainContentFailed(Mediator mediator, MediaPlayer mediaPlayer, int closeIndex);

    void onMainContentPrepared(Mediator mediator, MediaPlayer mediaPlayer);

    void onPrerollAdClicked(Mediator mediator, View adView);

    void onPrerollAdCompleted(Mediator mediator, View adView);

    void onPrerollAdFailed(Mediator mediator, View adView, LVDOConstants.LVDOErrorCode errorCode);

    void onPrerollAdLoaded(Mediator mediator, View adView);

    void onPrerollAdShown(Mediator mediator, View adView);
}
