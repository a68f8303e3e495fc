/*
 * Mediates AdColony full-screen ads, interstitial and rewarded, for the ad framework, and answers
 * banner and native requests with a failure. Ads live in two static slots shared by all instances.
 * init prefetches into them; load calls reuse a slot that holds an unexpired ad or else request a
 * new one; show calls play the slot's ad. Each load first configures AdColony with the user id,
 * GDPR options and targeting metadata. It then creates a fresh AdColonyInterstitialAdListener,
 * whose callbacks report results and refill the slots through setInterstitialAdInstance.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;

import java.util.List;

public class AdColonyMediator extends Mediator {

    private static final String TAG = "AdColonyMediator";
    /**
     * Replaced on every load call, so later callbacks and show failures go through the listener of
     * the most recent load.
     */
    private AdColonyInterstitialAdListener mAdColonyInterstitialAdListener;
    /**
     * Built only when the request carries targeting data and never reset to null here, so an
     * instance keeps earlier metadata if a later request has none.
     */
    private AdColonyAdOptions adOptions;

    // used for pre-fetching ads.
    private static AdColonyInterstitial sAdColonyInterstitial;
    /**
     * Static so a prefetched ad outlives the mediator that fetched it and any later instance can
     * show it; there is one slot per full-screen kind.
     */
    private static AdColonyInterstitial sAdColonyRewarded;

    public AdColonyMediator(Partner partner, Context context) {
        super(partner, context);
    }

    /**
     * Falls back to an empty string so the equals checks in isAdReadyToShow need no null test.
     */
    private String getAdType() {
        return mPartner != null && mPartner.getType() != null ? mPartner.getType() : "";
    }

    /**
     * True only when the slot for the requested kind holds an ad that AdColony does not report as
     * expired; an empty slot gives false.
     */
    private boolean hasFullScreenAd(boolean isRewarded) {
        if(isRewarded) {
            ElmeliaLogger.d(TAG, "rewarded native cache: " + (sAdColonyRewarded != null && !sAdColonyRewarded.isExpired()) + " ad: " + sAdColonyRewarded);
            return sAdColonyRewarded == null || sAdColonyRewarded.isExpired() ? false : true;
        } else {
            ElmeliaLogger.d(TAG, "interstitial native cache: " + (sAdColonyInterstitial != null && !sAdColonyInterstitial.isExpired()) + " ad: " + sAdColonyInterstitial);
            return sAdColonyInterstitial == null || sAdColonyInterstitial.isExpired() ? false : true;
        }
    }

    @Override
    protected void loadInterstitialAd() {
        setAdColonyConfigDetails(mContext, mPartner.getAdUnitId(), mPartner.getZoneId());
        mAdColonyInterstitialAdListener = new AdColonyInterstitialAdListener(this, mPartner, mInterstitialListener);
        requestFullScreenAd(false);
    }

    @Override
    protected void loadRewardedAd() {
        ElmeliaLogger.d(TAG, "load Rewarded Ad..");
        setAdColonyConfigDetails(mContext, mPartner.getAdUnitId(), mPartner.getZoneId());
        mAdColonyInterstitialAdListener = new AdColonyInterstitialAdListener(this, mPartner,
                mMediationRewardVideoListener);
        requestFullScreenAd(true);
    }

    /**
     * Fills only the interstitial slot and does not check it first, so a fill replaces any earlier
     * ad and a no-fill leaves the slot unchanged.
     */
    private void nativeInterstitialPrefetch(final Context context, final String adUnitId, final String zoneId) {
        setAdColonyConfigDetails(context, adUnitId, zoneId);
        AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                ElmeliaLogger.d(TAG, "init. interstitial native prefetch filled.");
                sAdColonyInterstitial = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                ElmeliaLogger.d(TAG, "init. interstitial native prefetch not filled");
            }
        });
    }

    /**
     * Errors from the user id lookup and from configure are caught and logged, so a failed
     * configure does not stop the ad request that follows.
     */
    private void setAdColonyConfigDetails(final Context context, final String adUnitId, final String zoneId) {
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        try {
            if (!TextUtils.isEmpty(Chocolate.getUserId(context)))
                appOptions.setUserID(Chocolate.getUserId(context));
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "", t);
        }
        try {
            // The three GDPR options are set before configure so that they are part of this
            // configuration.
            if (Chocolate.isSubjectToGDPR(context)) {
                // GDPR compliance
                appOptions.setOption("forget_device", true);
                appOptions.setOption("disable_processing", true);
                appOptions.setOption("disable_storage", true);
            }
            // An Activity context is preferred; otherwise the application field is used, and if
            // that is null configure is skipped.
            if (context instanceof Activity) {
                AdColony.configure((Activity) context, appOptions, adUnitId, zoneId);
            } else if (application != null) {
                AdColony.configure(application, appOptions, adUnitId, zoneId);
            }
        } catch (Throwable t) {
            Log.e(TAG, "AdColony.configure() failed: " + t);
        }
        if (mLvdoAdRequest != null) {
            boolean isAdOptionRequired = false;
            AdColonyUserMetadata userMetadata = new AdColonyUserMetadata();
            // Example: age "25" sets 25, while "0", "-3", "" or "abc" leave the age unset because
            // the parsed value is not positive.
            if (parseIntFrom(mLvdoAdRequest.getAge()) > 0) {
                isAdOptionRequired = true;
                userMetadata.setUserAge(parseIntFrom(mLvdoAdRequest.getAge()));
            }
            if (mLvdoAdRequest.getGender() != null) {
                isAdOptionRequired = true;
                // Any non-null gender other than FEMALE is sent as "male"; marital status follows
                // the same pattern, MARRIED versus "single".
                userMetadata.setUserGender((mLvdoAdRequest.getGender() == LVDOAdRequest.LVDOGender.FEMALE) ? "female" : "male");
            }
            if (mLvdoAdRequest.getMaritalStatus() != null) {
                isAdOptionRequired = true;
                userMetadata.setUserMaritalStatus((mLvdoAdRequest.getMaritalStatus() == LVDOAdRequest.LVDOMartialStatus.MARRIED) ? "married" : "single");
            }
            if(isAdOptionRequired) {
                adOptions = new AdColonyAdOptions().setUserMetadata(userMetadata);
            }
        }
    }

    /**
     * Returns 0 for null, empty or unparsable text, logging the parse error, so callers can treat
     * 0 as no value.
     */
    private int parseIntFrom(String val) {
        if (val == null || val.length() == 0) return 0;
        try {
            return Integer.parseInt(val);
        } catch (Throwable tx) {
            ElmeliaLogger.e(TAG, "Cannot parse int: " + tx);
        }
        return 0;
    }

    private void requestFullScreenAd(boolean isRewarded) {
        if (isRewarded) {
            // AdColony holds one global reward listener; setting it here replaces the dummy one
            // from init prefetching, so rewards reach this load's listener.
            AdColony.setRewardListener(mAdColonyInterstitialAdListener.interstitialListener);
            if(hasFullScreenAd(true)) {
                ElmeliaLogger.d(TAG, "requestFullScreenAd. found reward ad in native cache");
                // A cached ad is given this load's listener so its later open, close and reward
                // events reach the current request, and onRequestFilled is called synchronously as
                // if AdColony had just filled it.
                sAdColonyRewarded.setListener(mAdColonyInterstitialAdListener.interstitialListener);
                mAdColonyInterstitialAdListener.interstitialListener.onRequestFilled(sAdColonyRewarded);
                return;
            } else {
                AdColony.getAppOptions();
                if (adOptions != null) {
                    // The fill arrives asynchronously in InterstitialListener.onRequestFilled,
                    // which stores the ad in the static slot.
                    AdColony.requestInterstitial(mPartner.getZoneId(), mAdColonyInterstitialAdListener.interstitialListener, adOptions);
                } else {
                    AdColony.requestInterstitial(mPartner.getZoneId(), mAdColonyInterstitialAdListener.interstitialListener);
                }
            }
        } else {
            if(hasFullScreenAd(false)) {
                ElmeliaLogger.d(TAG, "requestFullScreenAd. found interstitial ad in native cache");
                sAdColonyInterstitial.setListener(mAdColonyInterstitialAdListener.interstitialListener);
                mAdColonyInterstitialAdListener.interstitialListener.onRequestFilled(sAdColonyInterstitial);
                return;
            } else {
                AdColony.getAppOptions();
                if (adOptions != null) {
                    AdColony.requestInterstitial(mPartner.getZoneId(), mAdColonyInterstitialAdListener.interstitialListener, adOptions);
                } else {
                    AdColony.requestInterstitial(mPartner.getZoneId(), mAdColonyInterstitialAdListener.interstitialListener);
                }
            }
        }
        // Reached only when a network request was made, because both cache-hit branches return
        // early.
        ElmeliaLogger.d(TAG, "requestFullScreenAd() requesting AdColony type: " + mPartner.getType() + " adUnitId: " +
                mPartner.getAdUnitId() + " zoneId: " + mPartner.getZoneId());
    }

    @Override
    protected void init(Context context, List<Partner> partnerList) {
        AdColony.getAppOptions();
        String interstitialUnitId = null;
        String interstitialZoneId = null;
        String rewardUnitId = null;
        String rewardZoneId = null;
        for (Partner partner : partnerList) {
            if(partner.getType().equals("interstitial")) {
                interstitialUnitId = partner.getAdUnitId();
                interstitialZoneId = partner.getZoneId();
            } else if(partner.getType().equals("rewardvideo")) {
                rewardUnitId = partner.getAdUnitId();
                rewardZoneId = partner.getZoneId();
            }
        }
        // Prefetch full screen ads into the native cache.
        // if both are present, prefetch rewarded first, then interstitial.
        // if only interstitial is present, prefetch interstitial.
        // if only reward is present, prefetch rewarded.
        if (interstitialUnitId != null && interstitialZoneId != null && rewardUnitId != null && rewardZoneId != null) {
            // When a rewarded ad is already cached, only the interstitial is prefetched, unless
            // one is cached too.
            if(!hasFullScreenAd(true)) {
                // The prefetches are chained, not parallel: the interstitial request is made from
                // inside the rewarded request's callback, whether it filled or not.
                setAdColonyConfigDetails(context, rewardUnitId, rewardZoneId);
                // Placeholder reward listener for the prefetch; requestFullScreenAd(true) later
                // replaces it with the real one.
                AdColony.setRewardListener(new AdColonyDummyRewardListener());
                {
                    // Copied to final locals so the anonymous callback below can capture them.
                    final String interstitialId = interstitialUnitId;
                    final String interstitialZone = interstitialZoneId;
                    AdColony.requestInterstitial(rewardZoneId, new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial ad) {
                            ElmeliaLogger.d(TAG, "init. rewarded native prefetch filled.");
                            sAdColonyRewarded = ad;
                            nativeInterstitialPrefetch(context, interstitialId, interstitialZone);
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            ElmeliaLogger.d(TAG, "init. rewarded native prefetch not filled.");
                            nativeInterstitialPrefetch(context, interstitialId, interstitialZone);
                        }
                    });
                }
            } else if (!hasFullScreenAd(false)) {
                nativeInterstitialPrefetch(context, interstitialUnitId, interstitialZoneId);
            }
        } else if (interstitialUnitId != null && interstitialZoneId != null) {
            if(!hasFullScreenAd(false)) {
                nativeInterstitialPrefetch(context, interstitialUnitId, interstitialZoneId);
            }
        } else if(rewardUnitId != null && rewardZoneId != null) {
            if(!hasFullScreenAd(true)) {
                // Same rewarded prefetch as the path above, but with no interstitial chained
                // afterwards.
                setAdColonyConfigDetails(context, rewardUnitId, rewardZoneId);
                AdColony.setRewardListener(new AdColonyDummyRewardListener());
                {
                    AdColony.requestInterstitial(rewardZoneId, new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial ad) {
                            ElmeliaLogger.d(TAG, "init. rewarded native prefetch filled.");
                            sAdColonyRewarded = ad;
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            ElmeliaLogger.d(TAG, "init. rewarded native prefetch not filled.");
                        }
                    });
                }
            }
        }
    }

    /**
     * Nothing to do; cached ads stay in the static slots across pause, resume and clear.
     */
    @Override
    protected void pause() {
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void clear() {
    }

    @Override
    protected boolean isGDPRReady() {
        // Always true; consent for this partner is applied through the options in
        // setAdColonyConfigDetails.
        return true;
    }

    @Override
    protected boolean isAdReadyToShow() {
        // Other types defer to the base class; a missing partner or type yields "" and takes that
        // path.
        if (getAdType().equals("interstitial")) {
            return hasFullScreenAd(false);
        } else if (getAdType().equals("rewardvideo")) {
            return hasFullScreenAd(true);
        } else {
            return super.isAdReadyToShow();
        }
    }

    @Override
    protected void showPushdownAd() {
    }

    @Override
    protected void showNativeAd() {
        // Banner and native formats are refused with INVALID_REQUEST, and null is passed as the ad
        // object.
        if (mBannerListener != null) {
            mBannerListener.onBannerAdFailed(this, null,
                    LVDOConstants.LVDOErrorCode.INVALID_REQUEST);
        }
    }

    @Override
    protected void showBannerAd() {
        if (mBannerListener != null) {
            mBannerListener.onBannerAdFailed(this, null,
                    LVDOConstants.LVDOErrorCode.INVALID_REQUEST);
        }
    }

    @Override
    protected void showInterstitialAd() {
        // Failure code example: a slot holding an expired ad reports AD_EXPIRED, and an empty slot
        // reports INTERNAL_ERROR.
        if(hasFullScreenAd(false)) {
            sAdColonyInterstitial.show();
        } else {
            // Requires an earlier loadInterstitialAd on this instance, since the failure is
            // reported through the listener that load created.
            mAdColonyInterstitialAdListener.onInterstitialFailed(this, sAdColonyInterstitial,
                    sAdColonyInterstitial != null && sAdColonyInterstitial.isExpired() ?
                            LVDOConstants.LVDOErrorCode.AD_EXPIRED : LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void showRewardedAd() {
        ElmeliaLogger.d(TAG, "show Rewarded Ad..");
        if(hasFullScreenAd(true)) {
            sAdColonyRewarded.show();
        } else {
            // Requires an earlier loadRewardedAd on this instance, for the same reason as the
            // interstitial case.
            mAdColonyInterstitialAdListener.onRewardedVideoFailed(this, sAdColonyRewarded,
                    sAdColonyRewarded != null && sAdColonyRewarded.isExpired() ?
                            LVDOConstants.LVDOErrorCode.AD_EXPIRED : LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    /**
     * Called from the listener's onRequestFilled, including on cache hits, where it stores the
     * same ad back into its slot.
     */
    void setInterstitialAdInstance(AdColonyInterstitial ad, boolean isRewarded) {
        if(isRewarded) {
            sAdColonyRewarded = ad;
        } else {
            sAdColonyInterstitial = ad;
        }
    }
}
