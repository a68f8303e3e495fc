/*
 * Runs one rewarded ad from load to show. loadAd throttles requests, reports an ad that is already
 * ready, takes over a shared prefetched ad whose winning partner qualifies, or else starts a fresh
 * MediationManager request. showRewardAd checks expiry and the secret-key rule before handing
 * display to the manager. Listener calls go through a RewardedAdEventRelay that wraps the caller's
 * listener. The static fields are shared by every instance. mAdExpiry stays 0, meaning the ad
 * never expires, until setAdExpiry is called.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LVDORewardedAd implements AdViewHost {

    private static final String TAG = "LVDORewardedAd";

    private Context mContext;
    private String mAdUnitId = "";
    /**
     * Static, so the 10-second throttle in loadAd applies across instances rather than per ad.
     */
    static long sRequestTimestamp;
    private String mAdUserId = "";
    private String mSecretKey = "";
    private String mAdRewardName = "";
    private String mAdRewardAmount = "";
    private boolean isAlreadyShown;
    /**
     * Zero means no deadline; isExpired treats 0 as never expired.
     */
    private long mAdExpiry;
    private RewardedAdListener mRewardedAdListener;
    MediationManager mediationManager;

    static String sSkipPartnerName;

    /**
     * Instance whose mediation manager loadAd may take over; nulled once taken so one cached ad
     * serves one load.
     */
    static LVDORewardedAd sPrefetchedRewardedAd;
    /**
     * Set by internalPrefetch and cleared on a fresh request; while true, taking over the cached
     * ad fires no RECYCLED event.
     */
    private static boolean previousRequestWasPrefetch;

    public LVDORewardedAd(Context context, String adUnitId, RewardedAdListener rewardedAdListener) {
        Chocolate.captureContext(context);
        mContext = context;
        mAdUnitId = adUnitId;
        // Wrapping the caller's listener means callbacks from this class and from the mediation
        // manager pass through the relay.
        this.mRewardedAdListener = new RewardedAdEventRelay(this, rewardedAdListener, context, adUnitId);
    }

    /**
     * Deprecated; does nothing.
     */
    @Deprecated
    public static void prefetch(final Context context, String adUnitId, final LVDOAdRequest adRequest) {
    }

    static void internalPrefetch(final Context context, final String adUnitId, final LVDOAdRequest adRequest, final PrefetchCallback cb) {
        previousRequestWasPrefetch = true;
        LVDOAdUtil.runOnUiThread(new PrefetchTask(adRequest, cb, context, adUnitId));
    }

    /**
     * Clears the previously recorded partner name.
     */
    public static void clearPrefetchCache() {
        sSkipPartnerName = null;
    }

    /**
     * Used for internal handling of prefetched ad instances.
     *
     * @param skipPartnerName name of the partner whose ad won and is being shown
     */
    static void setSkipPartnerName(String skipPartnerName) {
        sSkipPartnerName = skipPartnerName;
    }

    /**
     * Example: setAdExpiry at time t sets a deadline of t + 3,600,000 ms, and the ad counts as
     * expired after that.
     */
    private boolean isExpired() {
        return (mAdExpiry != 0 && System.currentTimeMillis() > mAdExpiry);
    }

    public boolean isReady() {
        try {
            // Needs a partner ad that is ready, not expired, has a non-empty winner name and has
            // not been shown; any exception during the checks yields false.
            boolean ready = (mediationManager != null
                    && mediationManager.partnerAd != null) &&
                    (mediationManager.partnerAd.isAdReadyToShow()
                            && !isExpired())
                    && (!TextUtils.isEmpty(getWinningPartnerName()))
                    && (!isAlreadyShown);

            return ready;
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "isReady() failed", e);
            return false;
        }
    }

    public String getWinningPartnerName() {
        return mediationManager != null ? mediationManager.getPartnerName() : "";
    }

    public void showRewardAd(String serverSecretKey, String adUserId, String adRewardName, String adRewardAmount) throws IllegalArgumentException {
        // A second call reports AD_ALREADY_SHOWN without touching the manager.
        if (isAlreadyShown) {
            if (mRewardedAdListener != null)
                mRewardedAdListener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.AD_ALREADY_SHOWN);
            return;
        }

        // Stored before any check, so getRewardDetails sees these values even if showing fails.
        mAdUserId = adUserId;
        mSecretKey = serverSecretKey;
        mAdRewardName = adRewardName;
        mAdRewardAmount = adRewardAmount;

        // An empty winner name, which includes a null manager, skips to the INTERNAL_ERROR
        // shown-error below.
        if (!TextUtils.isEmpty(getWinningPartnerName())) {
            if (isExpired()) {
                // The expired ad is discarded so a later call cannot show it.
                mediationManager.discardAd();
                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.AD_EXPIRED);
                }
                return;
            }

            // Fails by throwing rather than through the listener.
            if (mediationManager.requiresServerCallback && TextUtils.isEmpty(serverSecretKey)) {
                throw new IllegalArgumentException("Please enter valid secret key for getting server-to-server callback.");
            }

            setSkipPartnerName(getWinningPartnerName());
            try {
                // Set before show, so an exception during show still leaves the ad marked as
                // shown, and the failure falls through to report INTERNAL_ERROR.
                isAlreadyShown = true;
                mediationManager.show();
                return;
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "showRewardAd() failed", e);
            }
        }

        ElmeliaLogger.e(TAG, "Could not show rewarded ad.  winning partner -> " + getWinningPartnerName());
        if (mRewardedAdListener != null) {
            mRewardedAdListener.onRewardedVideoShownError(this, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    public void loadAd(LVDOAdRequest requestConfig) {
        // Example: a call at t=0 stores the time; a call at 4,000 ms fails with
        // TOO_MANY_MEDIATION_REQUESTS; a call at 10,001 ms proceeds. Rejected calls do not move
        // the timestamp.
        if (System.currentTimeMillis() - sRequestTimestamp > 10000) {
            sRequestTimestamp = System.currentTimeMillis();
        } else {
            if (mRewardedAdListener != null) {
                mRewardedAdListener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS);
            }
            return;
        }
        // An ad already loaded on this instance is reported as loaded again, with a RECYCLED
        // event, before the SDK initialization check.
        if (isReady()) {
            if (mRewardedAdListener != null) {
                LVDOAdUtil.fireTrackEvent(mediationManager.partnerAd,
                        LVDOConstants.EventType.RECYCLED.getValue());
                mRewardedAdListener.onRewardedVideoLoaded(this);
            }
            return;
        }

        if (!ChocolateCore.getInstance().isInitialized()) {
            if (mRewardedAdListener != null) {
                mRewardedAdListener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.SDK_NOT_INITIALIZED);
            }
            return;
        }

        if (sPrefetchedRewardedAd != null
                && sPrefetchedRewardedAd.isReady()
                && mRewardedAdListener != null) {

            ElmeliaLogger.i(TAG, "loadAd. found cached ad: "
                    + sPrefetchedRewardedAd.getWinningPartnerName());

            // A null request accepts any partner; otherwise the request decides whether the cached
            // winner qualifies.
            boolean pnQualified =
                    requestConfig == null ||
                            requestConfig != null &&
                                    requestConfig.isPartnerNameQualified(sPrefetchedRewardedAd.getWinningPartnerName());
            if (pnQualified) {
                // set the cached ad as current
                this.mediationManager = sPrefetchedRewardedAd.mediationManager;
            } else {
                // When the cached winner is rejected, this runs the same reset and fresh request
                // as the end of the method and leaves sPrefetchedRewardedAd in place.
                previousRequestWasPrefetch = false;
                isAlreadyShown = false;
                mAdExpiry = 0;
                clearPrefetchCache();
                this.mediationManager = new MediationManager(mContext, this);
                this.mediationManager.requestAd(requestConfig, mAdUnitId, mRewardedAdListener);
                return;
            }

            // The manager is now shared with the cached instance, so callbacks are rebound to this
            // instance's relay.
            mediationManager.attachListener(mRewardedAdListener);
            // Copied so the ad keeps its original deadline instead of restarting the 60 minutes.
            mAdExpiry = sPrefetchedRewardedAd.mAdExpiry;

            isAlreadyShown = false;
            sPrefetchedRewardedAd = null;

            if (!previousRequestWasPrefetch) {
                LVDOAdUtil.fireTrackEvent(mediationManager.partnerAd,
                        LVDOConstants.EventType.RECYCLED.getValue());
            }

            mRewardedAdListener.onRewardedVideoLoaded(this);
            return;
        }

        // State is reset because this instance may have shown an earlier ad.
        previousRequestWasPrefetch = false;
        isAlreadyShown = false;
        mAdExpiry = 0;
        clearPrefetchCache();
        this.mediationManager = new MediationManager(mContext, this);
        this.mediationManager.requestAd(requestConfig, mAdUnitId, mRewardedAdListener);
    }

    /**
     * Order is user id, reward name, amount, secret key; the first three fall back to
     * ADIDENTIFIER, "coin" and "1". Example: showRewardAd("k", "", "gem", "") gives [ADIDENTIFIER,
     * "gem", "1", "k"].
     */
    List<String> getRewardDetails() {
        List<String> rewardDetails = new ArrayList<>();
        rewardDetails.add(TextUtils.isEmpty(mAdUserId) ? LVDOConstants.ADIDENTIFIER : mAdUserId);
        rewardDetails.add(TextUtils.isEmpty(mAdRewardName) ? "coin" : mAdRewardName);
        rewardDetails.add(TextUtils.isEmpty(mAdRewardAmount) ? "1" : mAdRewardAmount);
        rewardDetails.add(mSecretKey);
        return rewardDetails;
    }

    public void pause() {
        if (mediationManager != null) {
            try {
                // Exceptions from the manager are logged, not rethrown.
                mediationManager.pause();
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "pause() failed", e);
            }
        }
    }

    public void resume() {
        if (mediationManager != null) {
            try {
                mediationManager.resume();
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "resume() failed", e);
            }
        }
    }

    public void destroyView() {
        // Destruction is posted to the UI thread.
        LVDOAdUtil.runOnUiThread(new DestroyRewardedAdTask(this));
    }

    void setAdExpiry() {
        // 60 minutes is 3,600,000 ms from now.
        mAdExpiry = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60);
    }
}
