/*
 * Bridges AdColony's full-screen ad callbacks to the mediation layer for one request, in
 * interstitial or rewarded mode, fixed by which constructor is used. The inner
 * InterstitialListener is the object handed to AdColony, both as request listener and as reward
 * listener. On each event it picks the rewarded or the interstitial report method inherited from
 * BaseAdListener. Every filled ad is stored in the mediator's cache, while forwarding to the
 * mediation listener is skipped when the dummy flag is set.
 */
package com.elmelia.ads.lw;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

class AdColonyInterstitialAdListener extends BaseAdListener {

    private static final String TAG = "AdColonyMediator";

    /**
     * True only when built with a MediationRewardVideoListener; every callback reads it to route
     * the event.
     */
    private boolean isRewardAd = false;
    /**
     * When true, events are still logged and filled ads still cached, but nothing is forwarded to
     * the mediation listeners.
     */
    private boolean isDummy;
    InterstitialListener interstitialListener;

    AdColonyInterstitialAdListener(AdColonyMediator mediator, Partner partner,
                                   MediationInterstitialListener mediationInterstitialListener) {
        super(mediator, partner, mediationInterstitialListener);
        interstitialListener = new InterstitialListener(mediator);
        isRewardAd = false;
    }

    AdColonyInterstitialAdListener(AdColonyMediator mediator, Partner partner,
                                   MediationRewardVideoListener mediationRewardVideoListener) {
        super(mediator, partner, mediationRewardVideoListener);
        interstitialListener = new InterstitialListener(mediator);
        isRewardAd = true;
    }

    void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    /**
     * Non-static inner class, so the callbacks can read isRewardAd and isDummy of the enclosing
     * listener and call its inherited report methods with mMediator.
     */
    class InterstitialListener extends AdColonyInterstitialListener implements AdColonyRewardListener {
        private AdColonyMediator adColonyMediator;
        InterstitialListener(AdColonyMediator adColonyMediator) {
            this.adColonyMediator = adColonyMediator;
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            ElmeliaLogger.d(TAG, "AdColony ad onRequestFilled ... is reward ad ..." + isRewardAd);
            // Stored before the dummy check, so even a silent request refreshes the mediator's
            // cached ad that the later show call plays.
            adColonyMediator.setInterstitialAdInstance(ad, isRewardAd);
            if (!isDummy) {
                if (isRewardAd) {
                    onRewardedVideoLoaded(mMediator, ad);
                } else {
                    onInterstitialLoaded(mMediator, ad);
                }
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            ElmeliaLogger.d(TAG, "AdColony ad onRequestNotFilled ... is reward ad ..." + isRewardAd);
            if (!isDummy) {
                if (isRewardAd) {
                    onRewardedVideoFailed(mMediator, zone, LVDOConstants.LVDOErrorCode.NO_FILL);
                } else {
                    onInterstitialFailed(mMediator, zone, LVDOConstants.LVDOErrorCode.NO_FILL);
                }
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            ElmeliaLogger.d(TAG, "AdColony ad onClosed ... is reward ad ..." + isRewardAd);
            if (!isDummy) {
                if (isRewardAd) {
                    onRewardedVideoDismissed(mMediator, ad);
                } else {
                    onInterstitialDismissed(mMediator, ad);
                }
            }
        }

        /**
         * Expiry is only logged; the cached ad stays in its slot, and the mediator's isExpired
         * checks keep an expired ad from being shown.
         */
        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            ElmeliaLogger.d(TAG, "AdColony ad onExpiring ... is reward ad ..." + isRewardAd);
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            ElmeliaLogger.d(TAG, "AdColony ad onIAPEvent ... is reward ad ..." + isRewardAd);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            ElmeliaLogger.d(TAG, "AdColony ad onLeftApplication ... is reward ad ..." + isRewardAd);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            ElmeliaLogger.d(TAG, "AdColony ad onOpened ... is reward ad ..." + isRewardAd);
            if (!isDummy) {
                if (isRewardAd) {
                    onRewardedVideoShown(mMediator, ad);
                } else {
                    onInterstitialShown(mMediator, ad);
                }
            }
        }

        /**
         * Rewards are forwarded only in rewarded mode; an interstitial-mode instance that receives
         * one ignores it.
         */
        @Override
        public void onReward(AdColonyReward reward) {
            ElmeliaLogger.d(TAG, "Reward for zone id is..." + reward.getZoneID() + "...Amount is..." + reward.getRewardAmount() + "...name of reward..." + reward.getRewardName());
            if (!isDummy) {
                if (isRewardAd) {
                    onRewardedVideoCompleted(mMediator, reward);
                }
            }
        }

        /**
         * Clicks are reported only for interstitials; there is no rewarded click report here.
         */
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            ElmeliaLogger.d(TAG, "AdColony ad onClicked ... is reward ad ..." + isRewardAd);
            if (!isDummy) {
                if (!isRewardAd) {
                    onInterstitialClicked(mMediator, ad);
                }
            }
        }
    }
}
