/*
 * Callbacks a mediator uses for its rewarded ad; MediationManager treats loaded and failed as
 * auction answers and passes the others on only when they come from the winner.
 */
package com.elmelia.ads.lw;

/**
 * What a mediator reports about its rewarded video ad.
 */
interface MediationRewardVideoListener {
    void onRewardedVideoCompleted(Mediator mediator, Object adObject);

    void onRewardedVideoDismissed(Mediator mediator, Object adObject);

    void onRewardedVideoFailed(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode);

    void onRewardedVideoLoaded(Mediator mediator, Object adObject);

    void onRewardedVideoShown(Mediator mediator, Object adObject);

    void onRewardedVideoShownError(Mediator mediator, Object adObject, LVDOConstants.LVDOErrorCode errorCode);
}
