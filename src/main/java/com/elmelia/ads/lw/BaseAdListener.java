package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Holds one of four mediation listener kinds, set by whichever constructor is used; the other
 * three stay null.
 */
public class BaseAdListener {
    protected Mediator mMediator;
    protected Partner mPartner;
    /**
     * Exactly one of these four listener fields is non-null per instance, depending on the
     * constructor called.
     */
    private MediationBannerListener mMediationBannerListener;
    private MediationInterstitialListener mMediationInterstitialListener;

    private MediationPrerollVideoListener mMediationPrerollVideoListener;

    private MediationRewardVideoListener mMediationRewardVideoListener;

    /**
     * Banner constructor; only the native/banner callbacks are usable on this instance.
     */
    public BaseAdListener(Mediator mediator, Partner partner, MediationBannerListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationBannerListener = listener;
    }

    /**
     * Interstitial constructor; only the onInterstitial* callbacks are usable on this instance.
     */
    public BaseAdListener(Mediator mediator, Partner partner, MediationInterstitialListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationInterstitialListener = listener;
    }

    /**
     * Preroll constructor; only the main-content and preroll callbacks are usable on this
     * instance.
     */
    public BaseAdListener(Mediator mediator, Partner partner, MediationPrerollVideoListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationPrerollVideoListener = listener;
    }

    /**
     * Reward video constructor; only the onRewardedVideo* callbacks are usable on this instance.
     */
    public BaseAdListener(Mediator mediator, Partner partner, MediationRewardVideoListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationRewardVideoListener = listener;
    }

    //== Mediation callbacks for the given mediation network ==

    public void onInterstitialClicked(Mediator mediator, Object adObject) {
        // Throws NullPointerException unless this instance was built with the interstitial
        // constructor; the same holds for each callback family below and its own listener.
        mMediationInterstitialListener.onInterstitialClicked(mediator, adObject);
    }

    public void onInterstitialDismissed(Mediator mediator, Object adObject) {
        mMediationInterstitialListener.onInterstitialDismissed(mediator, adObject);
    }

    public void onInterstitialFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
        mMediationInterstitialListener.onInterstitialFailed(mediator, adObject, errorCode);
    }

    public void onInterstitialLoaded(Mediator mediator, Object adObject) {
        mMediationInterstitialListener.onInterstitialLoaded(mediator, adObject);
    }

    public void onInterstitialShown(Mediator mediator, Object adObject) {
        mMediationInterstitialListener.onInterstitialShown(mediator, adObject);
    }

    protected void onMainContentCompleted(Mediator mediator, MediaPlayer mediaPlayer) {
        mMediationPrerollVideoListener.onMainContentCompleted(mediator, mediaPlayer);
    }

    protected void onMainContentFailed(Mediator mediator, MediaPlayer adObject, int closeIndex) {
        mMediationPrerollVideoListener.onMainContentFailed(mediator, adObject, closeIndex);
    }

    protected void onMainContentPrepared(Mediator mediationListener, MediaPlayer mediaPlayer) {
        mMediationPrerollVideoListener.onMainContentPrepared(mediationListener, mediaPlayer);
    }

    protected void onNativeAdClicked(View adObject) {
        // Native callbacks pass the stored mMediator rather than taking a mediator argument,
        // unlike the other families.
        mMediationBannerListener.onBannerAdClicked(mMediator, adObject);
    }

    protected void onNativeAdClosed(View adObject) {
        mMediationBannerListener.onBannerAdClosed(mMediator, adObject);
    }

    protected void onNativeAdFailed(View adObject, LVDOConstants.LVDOErrorCode errorCode) {
        mMediationBannerListener.onBannerAdFailed(mMediator, adObject, errorCode);
    }

    protected void onNativeLoaded(View adObject) {
        mMediationBannerListener.onBannerAdLoaded(mMediator, adObject);
    }

    protected void onPrerollAdClicked(Mediator mediationListener, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdClicked(mediationListener, adObject);
    }

    protected void onPrerollAdCompleted(Mediator mediationListener, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdCompleted(mediationListener, adObject);
    }

    protected void onPrerollAdFailed(Mediator mediationListener, View adObject, LVDOConstants.LVDOErrorCode errorCode) {
        mMediationPrerollVideoListener.onPrerollAdFailed(mediationListener, adObject, errorCode);
    }

    protected void onPrerollAdLoaded(Mediator mediationListener, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdLoaded(mediationListener, adObject);
    }

    protected void onPrerollAdShown(Mediator mediationListener, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdShown(mediationListener, adObject);
    }

    protected void onRewardedVideoCompleted(Mediator mediationListener, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoCompleted(mediationListener, adObject);
    }

    protected void onRewardedVideoDismissed(Mediator mediationListener, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoDismissed(mediationListener, adObject);
    }

    protected void onRewardedVideoFailed(Mediator mediationListener, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
        mMediationRewardVideoListener.onRewardedVideoFailed(mediationListener, adObject, errorCode);
    }

    protected void onRewardedVideoLoaded(Mediator mediationListener, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoLoaded(mediationListener, adObject);
    }

    protected void onRewardedVideoShown(Mediator mediationListener, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoShown(mediationListener, adObject);
    }

    protected void onRewardedVideoShownError(Mediator mediationListener, Object adObject) {
        // The error code is fixed at INTERNAL_ERROR, so callers cannot pass a more specific reason
        // for a show failure.
        mMediationRewardVideoListener.onRewardedVideoShownError(mediationListener, adObject, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
    }
}
