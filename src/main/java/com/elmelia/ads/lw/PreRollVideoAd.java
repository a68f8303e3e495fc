/*
 * A full-size RelativeLayout that hosts a mediated pre-roll video ad and falls back to the content
 * video when no ad can be shown. loadAd does one of three things: it reuses this view's own ready
 * ad, adopts a ready ad from the static prefetched instance, or starts a new
 * PrerollMediationManager request. showAd later shows the winner or plays the content instead.
 * Readiness combines a non-empty winner name, the expiry time and whether the ad was already
 * shown. Static fields (the prefetched ad, the throttle timestamp and the prefetch flag) are
 * shared by every instance.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Our pre-roll ads
 */
public class PreRollVideoAd extends RelativeLayout implements AdViewHost {
    public static final String TAG = "PreRollVideoAd";

    private boolean mFullscreen;
    /**
     * Static cache slot read by prefetch and loadAd. loadAd sets it to null after adopting its
     * manager, so one prefetched ad serves at most one view.
     */
    static PreRollVideoAd sPrefetchedPrerollVideoAd;
    private LVDOAdRequest mAdRequest;
    private LVDOAdSize mAdSize;
    private String mVideoUri;
    private MediaController mMediaPlayerController;
    private PrerollAdListener mPrerollAdListener;
    /**
     * Static, so the 10-second throttle in loadAd applies across all instances; its starting value
     * of 0 lets the first call through.
     */
    private static long sRequestTimestamp;
    private Context mContext;
    /**
     * An absolute time in milliseconds; 0 means no expiry has been set.
     */
    private long mAdExpiry;
    private String mAdUnitId;
    PrerollMediationManager mediationManager;
    private static boolean previousRequestWasPrefetch;
    private boolean isAlreadyShown;

    public PreRollVideoAd(final Context context) {
        super(context);
        Chocolate.captureContext(context);

        mContext = context;

        setViewLayoutParams();
    }

    private boolean isExpired() {
        // With mAdExpiry at 0 the ad never counts as expired; otherwise it expires once the clock
        // passes the stored time.
        return (mAdExpiry != 0) && System.currentTimeMillis() > mAdExpiry;
    }

    private void playContentVideo() {
        // Creates a manager on demand, so content can play even when no ad request was ever made.
        if (mediationManager == null) {
            mediationManager = new PrerollMediationManager(mContext, this, mFullscreen);
        }
        mediationManager.playVideo(mContext, mAdSize, mVideoUri, mMediaPlayerController, mPrerollAdListener);
        mediationManager.play();
    }

    public static void prefetch(final Context context, final String adUnitId,
                                 final LVDOAdRequest adRequest, final LVDOAdSize adSize,
                                 final boolean fullscreen) {
        // Set before the cache check; a later loadAd that adopts a cached ad while this flag is
        // still true skips the RECYCLED event.
        previousRequestWasPrefetch = true;
        if (sPrefetchedPrerollVideoAd != null &&
                sPrefetchedPrerollVideoAd.isReady()) {
            ElmeliaLogger.i(TAG, "prefetch() preroll ad already in cache: " + sPrefetchedPrerollVideoAd.getWinningPartnerName());
            return;
        }
        AdRequestCallback adCb = new AdRequestCallback();
        final PreRollVideoAd preRollVideoAd = new PreRollVideoAd(context);
        // The new view gets a manager flagged as a prefetch, and its request reports to an
        // AdRequestCallback rather than a preroll listener.
        preRollVideoAd.mediationManager = new PrerollMediationManager(context, preRollVideoAd, fullscreen);
        preRollVideoAd.mediationManager.setPrefetch(true);
        preRollVideoAd.mediationManager.requestAd(context, adRequest, adUnitId, adSize, null, null, adCb);
    }

    private void setViewLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.setLayoutParams(layoutParams);
    }

    public void destroyView() {
        LVDOAdUtil.runOnUiThread(new DestroyViewTask(this));
    }

    PrerollMediationManager getMediationManager() {
        return mediationManager;
    }

    Mediator getWinningMediator() {
        if (mediationManager != null && mediationManager.winningMediator != null) {
            return mediationManager.winningMediator;
        }
        return null;
    }

    public String getWinningPartnerName() {
        if (mediationManager != null) {
            return mediationManager.getWinnerName();
        }
        return "";
    }

    public boolean isReady() {
        // All four conditions must hold: a manager exists, the winner name is non-empty, the ad
        // has not expired and it has not been shown.
        return (mediationManager != null &&
                !TextUtils.isEmpty(mediationManager.getWinnerName()) &&
                !isExpired() && !isAlreadyShown);
    }

    public void loadAd(LVDOAdRequest adRequest, String adUnitId, LVDOAdSize adSize,
                       PrerollAdListener prerollAdListener, boolean fullscreen) {

        // Example: a call 4 seconds after the previous accepted call fails at once with
        // TOO_MANY_MEDIATION_REQUESTS and leaves the stored time unchanged.
        if (System.currentTimeMillis() - sRequestTimestamp <= 10000) {
            ElmeliaLogger.w(TAG, "loadAd called too quickly from previous loadAd");
            if (prerollAdListener != null) {
                prerollAdListener.onPrerollAdFailed(this, LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS);
            }
            return;
        }

        // Updated before the readiness checks, so a call served from an existing ad still starts a
        // new 10-second window.
        sRequestTimestamp = System.currentTimeMillis();

        mAdRequest = adRequest;
        mAdSize = adSize;
        mAdUnitId = adUnitId;
        mFullscreen = fullscreen;

        // Reuses this view's own unshown, unexpired ad. Both the RECYCLED event and the loaded
        // callback happen only when the caller passed a listener.
        if (isReady()) {
            if (prerollAdListener != null) {
                LVDOAdUtil.fireTrackEvent(mediationManager.winningMediator,
                        LVDOConstants.EventType.RECYCLED.getValue());
                prerollAdListener.onPrerollAdLoaded(this);
            }
            return;
        }

        mPrerollAdListener = new PrerollListenerWrapper(this, prerollAdListener);

        // Adopting moves the prefetched manager and its expiry into this view and points the
        // manager's listener, host and fullscreen flag at this view.
        if (sPrefetchedPrerollVideoAd != null &&
                sPrefetchedPrerollVideoAd.isReady() && mPrerollAdListener != null) {
            ElmeliaLogger.i(TAG, "loadAd() found cached ad: " + sPrefetchedPrerollVideoAd.getWinningPartnerName());
            // don't create a new preroll mediation manager. reuse the winning one we have
            this.mediationManager = sPrefetchedPrerollVideoAd.mediationManager;
            this.mediationManager.setListener(mPrerollAdListener);
            this.mediationManager.setHost(this);
            this.mediationManager.fullscreen = mFullscreen;
            this.mAdExpiry = sPrefetchedPrerollVideoAd.mAdExpiry;
            isAlreadyShown = false;
            // drop the prefetched preroll instance. we don't need it anymore.
            sPrefetchedPrerollVideoAd = null;
            // RECYCLED fires here only when a non-prefetch loadAd ran after the most recent
            // prefetch.
            if (previousRequestWasPrefetch == false) {
                LVDOAdUtil.fireTrackEvent(mediationManager.winningMediator,
                        LVDOConstants.EventType.RECYCLED.getValue());
            }
            mPrerollAdListener.onPrerollAdLoaded(this);
            return;
        }

        previousRequestWasPrefetch = false;
        isAlreadyShown = false;

        // create new PrerollMediationManager and start ad mediation process
        mAdExpiry = 0L;
        mediationManager = new PrerollMediationManager(mContext, this, mFullscreen);
        mediationManager.requestAd(mContext, mAdRequest, mAdUnitId, mAdSize,
                mVideoUri, mMediaPlayerController, mPrerollAdListener);
    }

    void setAdExpiry() {
        // The expiry is 60 minutes from the moment of the call.
        mAdExpiry = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60);
    }

    public void setMediaController(MediaController mediaController) {
        mMediaPlayerController = mediaController;
        if (mediationManager != null) {
            mediationManager.setMediaController(mMediaPlayerController);
        }
    }

    public void setVideoPath(String videoUri) {
        mVideoUri = videoUri;
        if (mediationManager != null) {
            // With a manager present, setting the path immediately passes it to playVideo along
            // with the current size, controller and listener.
            mediationManager.playVideo(mContext, mAdSize, mVideoUri, mMediaPlayerController, mPrerollAdListener);
        }
    }

    public void showAd() {
        // check if ad is expired
        if (isExpired()) {
            if (mediationManager != null) {
                mediationManager.expire();
            }
        }

        if (!isReady()) {
            ElmeliaLogger.e(TAG, "Ad not ready. " +
                    "winner: [" + getWinningPartnerName() + "] "
                    + " isExpired? " + isExpired()
                    + " manager: " + mediationManager
                    + " this: " + this
                    + " expireDate: " + new Date(mAdExpiry)
                    + " isAlreadyShown: " + isAlreadyShown);
            playContentVideo();
            return;
        }

        // if showing the ad fails, play the content video instead.
        try {
            // Marked as shown before show(), so this ad is not reported ready again even if show()
            // throws.
            isAlreadyShown = true;
            mediationManager.show();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "PreRoll not good", e);
            playContentVideo();
        }
    }

}
