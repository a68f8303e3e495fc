/*
 * Adapts the Vungle SDK to the Mediator contract for interstitial and rewarded video ads, while
 * the banner, native and pushdown show methods do nothing. init takes the app id from the first
 * partner, collects one placement per ad type, and starts Vungle if needed before prefetching
 * those placements. Both load methods go through loadAd, which stores placementId from mPartner,
 * applies GDPR consent once per process, and then either reports an ad that is already cached or
 * asks Vungle to load it. The show methods play the stored placementId, so a successful load must
 * come before a show. Each SDK callback becomes a listener event, and every listener call is
 * skipped when that listener is null.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.List;

public class VungleMediator extends Mediator {
    private static final String TAG = "VungleMediator";
    /**
     * Static, so it is shared by every instance of this class; setGDPR sets it on its first call,
     * so consent is pushed at most once per process no matter how many mediators load ads.
     */
    private static boolean sIsGDPRInitialized = false;

    /**
     * Assigned only in loadAd's initialized branch and read by the show and render methods; it
     * stays null until such a load runs, and each load overwrites it with the current partner's
     * placement.
     */
    private String placementId;

    public VungleMediator(Partner partner, Context context) {
        super(partner, context);
    }

    // PROTECTED overrides ...

    @Override
    protected int minSDKIntVersion() {
        // KITKAT is API level 19; init compares this against the device's SDK_INT and skips all
        // Vungle setup on older devices.
        return Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void clear() {

    }

    @Override
    protected boolean isGDPRReady() {
        // Always reports ready because consent is not applied here: setGDPR applies it lazily
        // during the first initialized loadAd.
        return true;
    }

    @Override
    protected void init(Context context, List<Partner> partnerList) {
        if (Build.VERSION.SDK_INT < minSDKIntVersion()) {
            ElmeliaLogger.e(TAG, "Skipping init on partner: vungle min sdk not met: " +
                    minSDKIntVersion() + " device: " + Build.VERSION.SDK_INT);
            return;
        }

        // Any Throwable from setting the legacy id is logged and swallowed, so init still goes on
        // to initialize Vungle and prefetch.
        try {
            if (!TextUtils.isEmpty(Chocolate.getUserId(context))) {
                Vungle.setUserLegacyID(Chocolate.getUserId(context));
            }
        } catch (Throwable e) {
            ElmeliaLogger.e(TAG, "init. failed when trying to Vungle.setUserLegacyID", e);
        }

        // Only the first partner's ad unit id is used as the Vungle app id; a null or empty list
        // leaves appId null and init returns before initializing anything.
        String appId = null;
        if (null != partnerList &&
                partnerList.size() > 0) {
            appId = partnerList.get(0).getAdUnitId();
        }
        if (null == appId) {
            ElmeliaLogger.e(TAG, "init() failed; appId null; check console now");
            return;
        }

        // collect the placement ids of the various partner instances.  id is 'set' by type
        String rewardedPlacement = null, interstitialPlacement = null;
        // When several partners share a type, the last one in list order wins; types other than
        // "interstitial" and "rewardvideo" are ignored, leaving that placement null so
        // nativePrefetch skips it.
        for (Partner partner : partnerList) {
            if (partner.getType().equals("interstitial")) {
                interstitialPlacement = partner.getAdPlacement();
            } else if (partner.getType().equals("rewardvideo")) {
                rewardedPlacement = partner.getAdPlacement();
            }
        }
        // When Vungle is already initialized, for example by an earlier init or by loadAd's retry,
        // prefetch runs at once; otherwise it waits for the init success callback.
        if (!Vungle.isInitialized()) {
            // The loop reassigns the locals, so they are not effectively final and the anonymous
            // listener cannot capture them; these final copies exist for that capture.
            final String finalRewardedPlacement = rewardedPlacement;
            final String finalInterstitialPlacement = interstitialPlacement;
            Vungle.init(appId, context.getApplicationContext(), new VungleDummyInitListener() {
                @Override
                public void onSuccess() {
                    // now load all the in-stream 'prefetch' ads
                    nativePrefetch(finalRewardedPlacement, finalInterstitialPlacement);
                }
            });
        } else {
            nativePrefetch(rewardedPlacement, interstitialPlacement);
        }
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void loadInterstitialAd() {
        loadAd(false);
    }

    @Override
    protected void loadRewardedAd() {
        loadAd(true);
    }

    /**
     * When Vungle is not initialized, the request fails at once and init is retried; otherwise it
     * reports a cached ad or starts a fresh load. For example, a rewarded load whose placement was
     * already cached by nativePrefetch makes canPlayAd return true, and onRewardedVideoLoaded
     * fires with no network load.
     */
    private void loadAd(boolean isRewardedVideo) {
        if (!Vungle.isInitialized()) {
            ElmeliaLogger.d(TAG, "loadAd() Vungle is NOT initialized.  Ad fail.  PlacementId: " +
                    placementId + "  appId: " + mPartner.getAdUnitId() + " type: " + mPartner.getType());
            if (isRewardedVideo) {
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoFailed(this, null,
                                    LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            } else {
                if (mInterstitialListener != null) {
                    mInterstitialListener.
                            onInterstitialFailed(this,
                                    null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
            // try to initialize again for later loads
            Vungle.init(mPartner.getAdUnitId(), mContext.getApplicationContext(), new VungleDummyInitListener());
        } else {
            placementId = mPartner.getAdPlacement();
            // Runs before canPlayAd and loadAd, so the consent update is sent before any ad is
            // fetched through this path.
            setGDPR(); // 1 time only sets the GDPR flag
            if (Vungle.canPlayAd(placementId)) {
                ElmeliaLogger.d(TAG, "loadAd() ad cached natively. placementId: " + placementId);
                if (isRewardedVideo) {
                    if (mMediationRewardVideoListener != null) {
                        mMediationRewardVideoListener.onRewardedVideoLoaded(this, null);
                    }
                } else {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialLoaded(this, null);
                    }
                }
            } else {
                if (isRewardedVideo) {
                    loadRewarded(placementId);
                } else {
                    loadInterstitial(placementId);
                }
            }
        }
    }

    @Override
    protected void showBannerAd() {
        // no-op
    }

    @Override
    protected void showInterstitialAd() {
        // If rendering throws synchronously, one retry is posted with a zero delay; only if that
        // retry also throws is onInterstitialFailed reported.
        ElmeliaLogger.d(TAG, "showInterstitialAd() placementId: " + placementId);
        try {
            renderInterstitial();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "showInterstitialAd() failed.  re-try.  placementId: " +
                    placementId + " exception: " + e);
            LVDOAdUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        renderInterstitial();
                    } catch (Exception e) {
                        ElmeliaLogger.e(TAG, "showInterstitialAd() delayed re-try failed.  placementId: " +
                                placementId + " exception: " + e);
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onInterstitialFailed(VungleMediator.this, null,
                                    LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                        }
                    }

                }
            }, 0);
        }
    }

    @Override
    protected void showRewardedAd() {
        ElmeliaLogger.d(TAG, "showRewardedAd() placementId: " + placementId);
        try {
            // Same single posted retry as showInterstitialAd, but a second failure is reported as
            // onRewardedVideoShownError rather than as a load failure.
            renderRewardedAd();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "showRewardedAd() failed.  re-try.  placementId: " +
                    placementId + " exception: " + e);
            LVDOAdUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        renderRewardedAd();
                    } catch (Exception e) {
                        ElmeliaLogger.e(TAG, "showRewardedAd() delayed re-try failed.  placementId: " +
                                placementId + " exception: " + e);
                        if (mMediationRewardVideoListener != null) {
                            mMediationRewardVideoListener.onRewardedVideoShownError(VungleMediator.this, null,
                                    LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                        }
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void showNativeAd() {
        // no-op
    }

    @Override
    protected void showPushdownAd() {
        // no-op
    }

    // private

    private void loadInterstitial(String placementId) {
        ElmeliaLogger.d(TAG, "loadInterstitial: placementId: " + placementId);
        // Every load error reaches the listener as INTERNAL_ERROR; the Throwable and
        // placementRefId are only logged.
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementRefId) {
                ElmeliaLogger.d(TAG, "onAdLoad in loadInterstitial. placementRefId: " + placementRefId);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialLoaded(VungleMediator.this, null);
                }
            }

            @Override
            public void onError(String placementRefId, Throwable throwable) {
                ElmeliaLogger.d(TAG, "onError in loadInterstitial. placementRefId: " + placementRefId, throwable);
                if (mInterstitialListener != null) {
                    mInterstitialListener.
                            onInterstitialFailed(VungleMediator.this,
                                    null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        });
    }

    private void loadRewarded(String placementId) {
        ElmeliaLogger.d(TAG, "loadRewarded: placementId: " + placementId);
        // Mirrors loadInterstitial but reports to the rewarded listener; callbacks from this load
        // go to mMediationRewardVideoListener as it is at callback time.
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementRefId) {
                ElmeliaLogger.d(TAG, "onAdLoad in loadRewarded() placementRefId: " + placementRefId);
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoLoaded(VungleMediator.this, null);
                }
            }

            @Override
            public void onError(String placementRefId, Throwable throwable) {
                ElmeliaLogger.d(TAG, "onError in loadRewarded() placementRefId: " + placementRefId, throwable);
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoFailed(VungleMediator.this, null,
                                    LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Starts background loads for placements that are non-null and not yet playable. The dummy
     * callbacks report to no listener, so a later loadAd finds the result through canPlayAd
     * instead.
     */
    private void nativePrefetch(String rewardedPlacement, String interstitialPlacement) {
        if (null != rewardedPlacement && !Vungle.canPlayAd(rewardedPlacement)) {
            Vungle.loadAd(rewardedPlacement, new VungleDummyLoadAdCallback("rewarded"));
        }
        if (null != interstitialPlacement && !Vungle.canPlayAd(interstitialPlacement)) {
            Vungle.loadAd(interstitialPlacement, new VungleDummyLoadAdCallback("interstitial"));
        }
    }

    private void renderInterstitial() {
        // Passes a null play config. onAdStart maps to shown and onAdEnd to dismissed; when the
        // call to action was clicked, onInterstitialClicked fires just before
        // onInterstitialDismissed.
        Vungle.playAd(placementId, null, new PlayAdCallback() {
            @Override
            public void onAdEnd(String placementRefId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                ElmeliaLogger.d(TAG, "onAdEnd() in renderInterstitial() placementRefId: " +
                        placementRefId + " wasSuccessfulView: " + wasSuccessfulView + " wasCallToActionClicked: " +
                        wasCallToActionClicked);
                if (wasCallToActionClicked && mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialClicked(VungleMediator.this, null);
                }
                if (mInterstitialListener != null) {
                    mInterstitialListener.
                            onInterstitialDismissed(VungleMediator.this, null);
                }
            }

            @Override
            public void onAdStart(String placementRefId) {
                ElmeliaLogger.d(TAG, "onAdStart() in renderInterstitial() placementRefId: " + placementRefId);
                if (mInterstitialListener != null) {
                    mInterstitialListener.
                            onInterstitialShown(VungleMediator.this, null);
                }
            }

            @Override
            public void onError(String placementRefId, Throwable throwable) {
                ElmeliaLogger.e(TAG, "onError() in renderInterstitial() placementRefId: " + placementRefId, throwable);
                if (mInterstitialListener != null) {
                    mInterstitialListener.
                            onInterstitialFailed(VungleMediator.this, null,
                                    LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        });
    }

    private void renderRewardedAd() {
        // Plays the same stored placementId field as renderInterstitial, so whichever loadAd ran
        // last on this instance decides what is shown.
        Vungle.playAd(placementId, null, new PlayAdCallback() {
            @Override
            public void onAdEnd(String placementRefId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                ElmeliaLogger.d(TAG, "onAdEnd() placementRefId: " + placementRefId +
                        " wasSuccessfulView: " + wasSuccessfulView +
                        " wasCallToActionClicked: " + wasCallToActionClicked);
                // The reward event depends on wasSuccessfulView, and dismissal follows it either
                // way. For example, a user who closes early gets onAdEnd with wasSuccessfulView
                // false, so only onRewardedVideoDismissed fires.
                if (wasSuccessfulView && mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoCompleted(VungleMediator.this, null);
                }
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoDismissed(VungleMediator.this, null);
                }
            }

            @Override
            public void onAdStart(String placementRefId) {
                ElmeliaLogger.d(TAG, "onAdStart() placementRefId: " + placementRefId);
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoShown(VungleMediator.this, null);
                }
            }

            @Override
            public void onError(String placementRefId, Throwable throwable) {
                // Playback errors surface as onRewardedVideoShownError, which is distinct from the
                // onRewardedVideoFailed used for load failures.
                ElmeliaLogger.e(TAG, "onError() placementRefId: " + placementRefId, throwable);
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.
                            onRewardedVideoShownError(VungleMediator.this, null,
                                    LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * Acts only on the first call per process. A user subject to GDPR is sent OPTED_OUT with a
     * null consent message version, and a user who is not subject triggers no consent call at all.
     */
    private void setGDPR() {
        if (sIsGDPRInitialized) {
            return;
        }
        // The flag is set before the try, so if isSubjectToGDPR or updateConsentStatus throws, the
        // update is not attempted again.
        sIsGDPRInitialized = true;
        try {
            if (Chocolate.isSubjectToGDPR(mContext)) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, null);
            }
        } catch (Throwable e) {
            ElmeliaLogger.e(TAG, "", e);
        }
    }
}
