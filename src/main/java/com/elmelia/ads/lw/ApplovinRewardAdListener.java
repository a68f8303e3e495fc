/*
 * Adapts AppLovin's rewarded-video callbacks to the SDK's MediationRewardVideoListener through the
 * forwarding methods of BaseAdListener. A successful load first stores the ad on the
 * AppLovinMediator and then reports it as loaded. A failed load maps AppLovin's error code to an
 * LVDOErrorCode. While the mediator still has related partners, it sends a no-fill tracker, moves
 * to the next partner and reloads, so the listener hears of failure only once that list is empty.
 * Display, hide and full playback are forwarded; reward-validation, click and playback-start
 * callbacks only log.
 */
package com.elmelia.ads.lw;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Map;

/**
 * One instance implements all five AppLovin listener interfaces, so the same object can be
 * registered for load, display, click, reward and playback events.
 */
class ApplovinRewardAdListener extends BaseAdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    private static final String TAG = "AppLovinRewardAd";
    /**
     * This is the same object passed to super and held there as mMediator. It is kept here with
     * its concrete type so setRewardedAd, the related-partner list, mPartner, mContext and
     * startTime can be reached without casts.
     */
    private final AppLovinMediator mApplovinMediator;

    ApplovinRewardAdListener(AppLovinMediator mediator, Partner partner, MediationRewardVideoListener listener) {
        super(mediator, partner, listener);
        mApplovinMediator = mediator;

    }

    //==AppLovinAdRewardListener==============================================================
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        // AppLovin servers validated the reward.

        String name = (String) map.get("currency");
        String amount = (String) map.get("amount");
        // Both values are cast from the raw map, so a non-String value would throw
        // ClassCastException, and a missing key logs as "null". The reward is only logged;
        // completion reaches the mediation listener from videoPlaybackEnded instead.
        ElmeliaLogger.d(TAG, "Reward for Applovin Ad Amount is..." + amount + "...name of reward..." + name);

    }

    /**
     * Like rejection, validation failure and decline below, an over-quota result is only logged
     * and never reaches the mediation listener.
     */
    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        ElmeliaLogger.d(TAG, "Rewarded video user over quota.");
        // User's daily reward quota has been reached.
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        // AppLovin server rejected the reward.
        ElmeliaLogger.d(TAG, "Rewarded video user reward rejected.");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        // AppLovin server did not respond or the user was not found.
        ElmeliaLogger.d(TAG, "Rewarded video user validation request failed with error code..." + errorCode);
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        ElmeliaLogger.d(TAG, "Rewarded video user declined to view ad.");
        // User opted not to watch an advertisement.
    }

    //==AppLovinAdLoadListener===============================================================
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        ElmeliaLogger.d(TAG, "Rewarded video loaded.");
        // The ad is stored on the mediator before the loaded callback runs, so it is already set
        // if the listener reacts by showing it.
        mApplovinMediator.setRewardedAd(appLovinAd);
        onRewardedVideoLoaded(mApplovinMediator, appLovinAd);

    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        ElmeliaLogger.d(TAG, "Rewarded video failed." + errorCode);
        // Fixed mapping: -900 gives INVALID_REQUEST, -103 gives NETWORK_ERROR, 204 gives NO_FILL,
        // and any other code, for example -1, falls through to INTERNAL_ERROR.
        LVDOConstants.LVDOErrorCode lvdoErrorCode;
        if (errorCode != -900) {
            if (errorCode != -103) {
                if (errorCode != 204) {
                    lvdoErrorCode = LVDOConstants.LVDOErrorCode.INTERNAL_ERROR;
                } else {
                    lvdoErrorCode = LVDOConstants.LVDOErrorCode.NO_FILL;
                }
            } else {
                lvdoErrorCode = LVDOConstants.LVDOErrorCode.NETWORK_ERROR;
            }
        } else {
            lvdoErrorCode = LVDOConstants.LVDOErrorCode.INVALID_REQUEST;
        }
        // Try the next related partner, if any; otherwise report the failure
        if (mApplovinMediator.getRelatedPartners().size() > 0) {
            // The tracker must be sent before mPartner is replaced below, because it reports the
            // partner that failed. The elapsed time is now minus startTime in milliseconds,
            // narrowed to int.
            ElmeliaLogger.i(TAG, "failedToReceiveAd() sent no-fill for " + mApplovinMediator.mPartner.getAdUnitId() + " ad network id: " + mApplovinMediator.mPartner.getAdNetworkId());
            mApplovinMediator.sendNoFillTracker(mApplovinMediator.mContext, mApplovinMediator, mApplovinMediator.mPartner, (int) (System.currentTimeMillis() - this.mApplovinMediator.startTime));

            // removeFirst shrinks the list, so each failure uses up one partner. With two related
            // partners and every reload failing back here, the third failure goes to
            // onRewardedVideoFailed.
            mApplovinMediator.mPartner = mApplovinMediator.getRelatedPartners().removeFirst();

            ElmeliaLogger.i(TAG, "onRewardedVideoAdFailedToLoad() make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mApplovinMediator.mPartner.getAdNetworkId());
            // The reload uses the newly selected partner, and the error code mapped above is
            // dropped on this path.
            mApplovinMediator.loadRewardedInstances();
        } else {
            // There is no ad object because nothing was received, and only the last partner's
            // mapped code is reported.
            onRewardedVideoFailed(mApplovinMediator, null, lvdoErrorCode);
        }
    }

    //==AppLovinAdVideoPlaybackListener==========================================================
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        //Rewarded video playback began.
        ElmeliaLogger.d(TAG, "Rewarded video playback Began.");

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // percentViewed is ignored; only fullyWatched decides whether completion is forwarded, so
        // a partial view produces no completed callback.
        ElmeliaLogger.d(TAG, "Rewarded video playback ended and full played " + fullyWatched);
        //Rewarded video playback ended; report completion only when fully watched.
        if (fullyWatched) onRewardedVideoCompleted(mMediator, appLovinAd);
    }

    //==AppLovinAdDisplayListener===========================================================
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        ElmeliaLogger.d(TAG, "Rewarded video ad displayed.");
        // This passes the inherited mMediator, which is the same reference as mApplovinMediator.
        onRewardedVideoShown(mMediator, appLovinAd);

    }

    //   Called when the rewarded ad is hidden.
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        ElmeliaLogger.d(TAG, "Rewarded video ad hidden.");
        // Hiding is reported as dismissal whether or not playback finished.
        onRewardedVideoDismissed(mMediator, appLovinAd);
    }

    //==AppLovinAdClickListener=============================================================
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // A click is only logged and never forwarded. The label lookup dereferences the ad, so a
        // null ad would throw here.
        ElmeliaLogger.d(TAG, "Rewarded video ad clicked." + appLovinAd.getType().getLabel());

    }
}
