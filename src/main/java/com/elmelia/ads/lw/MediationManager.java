/*
 * Drives one rewarded ad's auction through BaseMediationManager. requestAd starts it, each
 * partner's load result comes back through onMediatorAnswered, and onAuctionFinished stores the
 * winner in partnerAd and tells the listener. Each mediator reports on both listener interfaces,
 * and the interstitial callbacks are mapped onto the rewarded ones, so both kinds of partner drive
 * one flow. After the auction, show, pause and resume act on partnerAd, and show-time events reach
 * the listener only when they come from partnerAd.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Runs the full-screen auction for an {@link LVDORewardedAd}: rewarded partners and
 * interstitial ones, shows the winner and fires the server's reward URL on completion.
 */
class MediationManager extends BaseMediationManager implements MediationRewardVideoListener, MediationInterstitialListener {
    private static final String TAG = "MediationManager";

    /**
     * The ad named in every listener call; attachListener can swap it.
     */
    private LVDORewardedAd host;
    private RewardedAdListener listener;
    Mediator partnerAd;
    /**
     * Set for each auction from the auction's rewardCompleteUrl; when true, completion fires the
     * reward URL before the listener hears of it.
     */
    boolean requiresServerCallback;

    MediationManager(Context context, LVDORewardedAd host) {
        super(context, "rewardvideo");
        this.host = host;
    }

    void requestAd(LVDOAdRequest adRequest, String adUnitId, RewardedAdListener listener) {
        // Stored before the auction starts, because the auction's result is reported to this
        // listener.
        this.listener = listener;
        startAuction(adRequest, adUnitId, null);
    }

    /**
     * Reports to a new listener, and to the ad it relays for, from now on.
     */
    void attachListener(RewardedAdListener listener) {
        this.listener = listener;
        // A relay carries its own ad, so later callbacks name that ad instead of the one this
        // manager was made for.
        if (listener instanceof RewardedAdEventRelay) {
            host = ((RewardedAdEventRelay) listener).ad;
        }
    }

    String getPartnerName() {
        return partnerAd != null ? partnerAd.mPartner.getPartnerName() : "";
    }

    void show() {
        // A type equal to "interstitial", ignoring case, is shown as an interstitial; every other
        // type is shown as rewarded.
        if (partnerAd.mPartner.getType().equalsIgnoreCase("interstitial")) {
            partnerAd.showInterstitialAd();
        } else {
            partnerAd.showRewardedAd();
        }
    }

    void discardAd() {
        if (partnerAd != null) {
            // Clearing and then nulling makes pause, resume and getPartnerName act as if there
            // were no winner.
            partnerAd.clear();
            partnerAd = null;
        }
    }

    void pause() {
        if (partnerAd != null) {
            partnerAd.pause();
        }
    }

    void resume() {
        if (partnerAd != null) {
            partnerAd.resume();
        }
    }

    @Override
    protected void setListeners(Mediator mediator) {
        // Each mediator reports on both interfaces, so interstitial partners feed the same
        // rewarded flow.
        mediator.setRewardVideoListener(this);
        mediator.setInterstitialListener(this);
    }

    @Override
    protected void onAuctionFinished(Mediator winner) {
        partnerAd = winner;
        // True only when the auction data exists and has a non-empty rewardCompleteUrl; it is
        // worked out even when there is no winner.
        requiresServerCallback = auction != null && !TextUtils.isEmpty(auction.optString("rewardCompleteUrl"));
        if (winner == null) {
            listener.onRewardedVideoFailed(host, LVDOConstants.LVDOErrorCode.NO_FILL);
        } else {
            // The expiry is set before the listener is told, so the ad already has one when the
            // app sees it loaded.
            host.setAdExpiry();
            listener.onRewardedVideoLoaded(host);
        }
    }

    private void fireRewardUrl() {
        try {
            List<String> rewardDetails = host.getRewardDetails();
            // Whether index 3 of the reward details is non-empty is read before the auction secret
            // is appended as the last element; a list shorter than four throws, and the error is
            // logged below.
            boolean hasSecret = !TextUtils.isEmpty(rewardDetails.get(3));
            rewardDetails.add(partnerAd.getAuctionSecret());
            LVDOAdUtil.executeHttpGet(partnerAd.getRewardAdTrackingUrl(rewardDetails, hasSecret), TAG, null);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "reward callback failed", e);
        }
    }

    @Override
    public void onRewardedVideoLoaded(Mediator mediator, Object adObject) {
        // A load from a mediator counts as that mediator's answer in the auction, which the base
        // class then handles.
        onMediatorAnswered(mediator, true);
    }

    @Override
    public void onRewardedVideoFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
        ElmeliaLogger.d(TAG, "onRewardedVideoFailed: " + mediator + " " + errorCode);
        onMediatorAnswered(mediator, false);
    }

    @Override
    public void onRewardedVideoShown(Mediator mediator, Object adObject) {
        // Shows and other events from mediators that did not win are dropped.
        if (mediator == partnerAd) {
            listener.onRewardedVideoShown(host);
        }
    }

    @Override
    public void onRewardedVideoShownError(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
        if (mediator == partnerAd) {
            listener.onRewardedVideoShownError(host, errorCode);
        }
    }

    @Override
    public void onRewardedVideoCompleted(Mediator mediator, Object adObject) {
        if (mediator == partnerAd) {
            // The reward URL is fired before the app hears of completion, and the request is not
            // waited on.
            if (requiresServerCallback) {
                fireRewardUrl();
            }
            listener.onRewardedVideoCompleted(host);
        }
    }

    @Override
    public void onRewardedVideoDismissed(Mediator mediator, Object adObject) {
        if (mediator == partnerAd) {
            listener.onRewardedVideoDismissed(host);
        }
    }

    @Override
    public void onInterstitialLoaded(Mediator mediator, Object adObject) {
        onRewardedVideoLoaded(mediator, adObject);
    }

    @Override
    public void onInterstitialFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode) {
        // An interstitial failure during the auction counts as a failed load; after the auction it
        // counts as a failure to show.
        if (isAuctionOver()) {
            onRewardedVideoShownError(mediator, adObject, errorCode);
        } else {
            onRewardedVideoFailed(mediator, adObject, errorCode);
        }
    }

    @Override
    public void onInterstitialShown(Mediator mediator, Object adObject) {
        onRewardedVideoShown(mediator, adObject);
    }

    @Override
    public void onInterstitialDismissed(Mediator mediator, Object adObject) {
        onRewardedVideoDismissed(mediator, adObject);
    }

    @Override
    public void onInterstitialClicked(Mediator mediator, Object adObject) {
        // Clicks are only logged, and the listener is not told.
        ElmeliaLogger.d(TAG, "onInterstitialClicked: " + mediator);
    }
}
