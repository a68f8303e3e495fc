/*
 * A shared base for network-specific ad listeners that holds the mediator, the partner and one
 * mediation listener. Each of the four constructors fills exactly one listener field and leaves
 * the other three null. A subclass may therefore only call the forwarding methods of the ad format
 * it was built for; a call from another family throws NullPointerException. Every method passes
 * its callback straight to the matching listener. The banner-family "native" methods substitute
 * the stored mMediator, while the rest take the mediator as an argument.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

public class BaseAdListener {
    /**
     * Protected so subclasses can pass it to the forwarding methods; set once per constructor and
     * never reassigned here.
     */
    protected Mediator mMediator;
    protected Partner mPartner;
    /**
     * Only the listener field that matches the chosen constructor overload is non-null; the other
     * three stay null.
     */
    private MediationBannerListener mMediationBannerListener;
    private MediationInterstitialListener mMediationInterstitialListener;

    private MediationPrerollVideoListener mMediationPrerollVideoListener;

    private MediationRewardVideoListener mMediationRewardVideoListener;

    /**
     * The overload is chosen from the static type of the listener argument, so passing a bare null
     * literal would be ambiguous and fail to compile.
     */
    public BaseAdListener(Mediator mediator, Partner partner, MediationBannerListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationBannerListener = listener;
    }

    public BaseAdListener(Mediator mediator, Partner partner, MediationInterstitialListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationInterstitialListener = listener;
    }

    public BaseAdListener(Mediator mediator, Partner partner, MediationPrerollVideoListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationPrerollVideoListener = listener;
    }

    public BaseAdListener(Mediator mediator, Partner partner, MediationRewardVideoListener listener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationRewardVideoListener = listener;
    }

    //== Mediation callbacks for the given mediation network ==

    public void onInterstitialClicked(Mediator mediator, Object adObject) {
        // The interstitial forwarders are public, while every other family is protected and
        // reachable only from subclasses or this package.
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

    /**
     * closeIndex is passed through unchanged and has no meaning in this class.
     */
    protected void onMainContentFailed(Mediator mediator, MediaPlayer mediaPlayer, int closeIndex) {
        mMediationPrerollVideoListener.onMainContentFailed(mediator, mediaPlayer, closeIndex);
    }

    protected void onMainContentPrepared(Mediator mediator, MediaPlayer mediaPlayer) {
        mMediationPrerollVideoListener.onMainContentPrepared(mediator, mediaPlayer);
    }

    protected void onNativeAdClicked(View adObject) {
        // The native methods report through the banner listener: clicked, closed, failed and
        // loaded map to the onBannerAd counterparts, always with the stored mMediator.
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

    protected void onPrerollAdClicked(Mediator mediator, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdClicked(mediator, adObject);
    }

    protected void onPrerollAdCompleted(Mediator mediator, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdCompleted(mediator, adObject);
    }

    protected void onPrerollAdFailed(Mediator mediator, View adObject, LVDOConstants.LVDOErrorCode errorCode) {
        mMediationPrerollVideoListener.onPrerollAdFailed(mediator, adObject, errorCode);
    }

    protected void onPrerollAdLoaded(Mediator mediator, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdLoaded(mediator, adObject);
    }

    protected void onPrerollAdShown(Mediator mediator, View adObject) {
        mMediationPrerollVideoListener.onPrerollAdShown(mediator, adObject);
    }

    /**
     * The rewarded forwarders below need the reward-listener constructor; they are the ones
     * ApplovinRewardAdListener calls.
     */
    protected void onRewardedVideoCompleted(Mediator mediator, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoCompleted(mediator, adObject);
    }

    protected void onRewardedVideoDismissed(Mediator mediator, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoDismissed(mediator, adObject);
    }

    protected void onRewardedVideoFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
        mMediationRewardVideoListener.onRewardedVideoFailed(mediator, adObject, errorCode);
    }

    protected void onRewardedVideoLoaded(Mediator mediator, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoLoaded(mediator, adObject);
    }

    protected void onRewardedVideoShown(Mediator mediator, Object adObject) {
        mMediationRewardVideoListener.onRewardedVideoShown(mediator, adObject);
    }

    protected void onRewardedVideoShownError(Mediator mediator, Object adObject) {
        // The error code is fixed at INTERNAL_ERROR whatever went wrong, so callers cannot pass a
        // more specific one.
        mMediationRewardVideoListener.onRewardedVideoShownError(mediator, adObject, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
    }
}
