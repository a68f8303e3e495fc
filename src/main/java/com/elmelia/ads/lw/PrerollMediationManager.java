/*
 * Drives a pre-roll ad's auction through BaseMediationManager, then its playback. requestAd stores
 * the content URI, media controller and listener and starts the auction; setListeners hands these
 * to each mediator, and onAuctionFinished keeps the winner in winningMediator. show plays the
 * winner's ad inside the host view. When that ad completes, or fails after the auction, play
 * replaces the host's children with a content player. Only winningMediator's ad events reach the
 * listener, while content-video events pass through from any mediator.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

/**
 * Runs the pre-roll auction for a {@link PreRollVideoAd}, plays the winner's ad in it and then
 * the content video.
 */
class PrerollMediationManager extends BaseMediationManager implements MediationPrerollVideoListener {
    private static final String TAG = "PrerollMediationManager";

    private PreRollVideoAd host;
    private PrerollAdListener listener;
    private String videoUri;
    private MediaController mediaController;
    private AbstractContentVideoPlayer contentVideoPlayer;
    Mediator winningMediator;
    /**
     * Passed to every mediator during setup and again to the winner in show.
     */
    boolean fullscreen;

    PrerollMediationManager(Context context, PreRollVideoAd host, boolean fullscreen) {
        super(context, "preroll");
        this.host = host;
        this.fullscreen = fullscreen;
    }

    void requestAd(Context context, LVDOAdRequest adRequest, String adUnitId, LVDOAdSize adSize,
                   String videoUri, MediaController mediaController, PrerollAdListener listener) {
        // Stored first, because setListeners reads these fields when it sets up each mediator.
        this.videoUri = videoUri;
        this.mediaController = mediaController;
        this.listener = listener;
        startAuction(adRequest, adUnitId, adSize);
    }

    String getWinnerName() {
        return winningMediator != null ? winningMediator.mPartner.getPartnerName() : "";
    }

    void setListener(PrerollAdListener listener) {
        this.listener = listener;
    }

    void setHost(PreRollVideoAd host) {
        this.host = host;
    }

    void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
        // A new controller also reaches a winner that is already chosen, so it applies to an ad
        // that is loaded but not yet shown.
        if (winningMediator != null) {
            winningMediator.setMediaController(mediaController);
        }
    }

    /**
     * Sets the content video that plays after the ad.
     */
    void playVideo(Context context, LVDOAdSize adSize, String videoUri, MediaController mediaController, PrerollAdListener listener) {
        // Stores the URI, controller and listener for the next play() or show(); nothing plays
        // here.
        this.videoUri = videoUri;
        this.mediaController = mediaController;
        this.listener = listener;
    }

    /**
     * Plays the content video in the pre-roll view.
     */
    void play() {
        // Everything in the host view, including the ad, is removed before the content player is
        // added, so the host shows only the video.
        host.removeAllViews();
        contentVideoPlayer = AbstractContentVideoPlayer.newInstance(context, listener, videoUri);
        host.addView(contentVideoPlayer);
        contentVideoPlayer.play();
    }

    private void playContentAfterAd() {
        try {
            play();
        } catch (IllegalStateException e) {
            ElmeliaLogger.e(TAG, "content video failed", e);
        }
    }

    void show() {
        // Fullscreen and the controller are set again here because the controller may have changed
        // since the auction.
        winningMediator.setIsFullscreen(fullscreen);
        winningMediator.setMediaController(mediaController);
        winningMediator.showPreRollAd(host);
    }

    void expire() {
        if (winningMediator != null) {
            // After this, show-time events from the cleared mediator no longer match
            // winningMediator and are dropped.
            winningMediator.clear();
            winningMediator = null;
        }
    }

    void destroy() {
        if (contentVideoPlayer != null) {
            // The content player is destroyed before the ad, and both fields are nulled, so a
            // second destroy does nothing.
            contentVideoPlayer.destroy();
            contentVideoPlayer = null;
        }
        expire();
    }

    @Override
    protected void setListeners(Mediator mediator) {
        mediator.setPrerollVideoListener(this);
        mediator.setIsFullscreen(fullscreen);
        mediator.setVideoUri(videoUri);
        mediator.setMediaController(mediaController);
    }

    @Override
    protected void onAuctionFinished(Mediator winner) {
        winningMediator = winner;
        if (winner == null) {
            // No winner reports NO_FILL; with a winner, the expiry is set before onPrerollAdLoaded
            // is called.
            listener.onPrerollAdFailed(host, LVDOConstants.LVDOErrorCode.NO_FILL);
        } else {
            host.setAdExpiry();
            listener.onPrerollAdLoaded(host);
        }
    }

    @Override
    public void onPrerollAdLoaded(Mediator mediator, View adView) {
        onMediatorAnswered(mediator, true);
    }

    @Override
    public void onPrerollAdFailed(Mediator mediator, View adView, LVDOConstants.LVDOErrorCode errorCode) {
        ElmeliaLogger.d(TAG, "onPrerollAdFailed: " + mediator + " " + errorCode);
        // During the auction a failure is a mediator's no-ad answer; afterwards only the winner's
        // failure counts, and the content video then plays in place of the ad.
        if (!isAuctionOver()) {
            onMediatorAnswered(mediator, false);
        } else if (mediator == winningMediator) {
            listener.onPrerollAdFailed(host, errorCode);
            playContentAfterAd();
        }
    }

    @Override
    public void onPrerollAdShown(Mediator mediator, View adView) {
        if (mediator == winningMediator) {
            listener.onPrerollAdShown(host);
        }
    }

    @Override
    public void onPrerollAdClicked(Mediator mediator, View adView) {
        if (mediator == winningMediator) {
            listener.onPrerollAdClicked(host);
        }
    }

    @Override
    public void onPrerollAdCompleted(Mediator mediator, View adView) {
        if (mediator == winningMediator) {
            listener.onPrerollAdCompleted(host);
            // Completion of the winning ad is what starts the content video.
            playContentAfterAd();
        }
    }

    @Override
    public void onMainContentPrepared(Mediator mediator, MediaPlayer mediaPlayer) {
        // Content-video events are passed on from any mediator, whether it won or not.
        listener.onPrepareMainContent(mediaPlayer);
    }

    @Override
    public void onMainContentCompleted(Mediator mediator, MediaPlayer mediaPlayer) {
        listener.onCompleteMainContent(mediaPlayer);
    }

    @Override
    public void onMainContentFailed(Mediator mediator, MediaPlayer mediaPlayer, int closeIndex) {
        listener.onErrorMainContent(mediaPlayer, closeIndex);
    }
}
