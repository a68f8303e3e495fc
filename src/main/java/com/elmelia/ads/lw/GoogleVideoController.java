package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * The only constructor takes an ad tag URL, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class GoogleVideoController extends RelativeLayout {

    private static final String TAG = "GoogleVideoController";
    private Activity mActivity;
    private String mAdTagUrl;
    private ViewGroup mAdContainer;
    private ElmeliaPrerollAdListener mElmeliaPrerollAdListener;
    private boolean mIsAdError = false; // Flag to notify that error occurred
    // during ad playback
    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private boolean mIsAdDisplayed;
    private boolean mIsAdPaused = false;

    public GoogleVideoController(Context context, String adTagUrl) {
        super(context);
        mAdTagUrl = adTagUrl;
        // The context must be an Activity. Any other Context throws ClassCastException here.
        mActivity = (Activity) context;

        // setupView must run first because requestAds hands mAdContainer to the display container.
        // In the other order it would still be null.
        setupView();
        initAd();
    }

    private void setupView() {
        // Create the container view the ads are shown in.
        mAdContainer = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
        mAdContainer.setLayoutParams(adLayoutParams);
        this.addView(mAdContainer);
    }

    private void initAd() {
        // Create the ads loader
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(mActivity);
        // The request goes out before the listeners below are attached. A result delivered before
        // they are added would not be seen.
        requestAds(mAdTagUrl);

        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // Ads were successfully loaded, so get the AdsManager instance.
                // AdsManager has events for ad playback and errors.
                mAdsManager = adsManagerLoadedEvent.getAdsManager();
                // Attach event and error event listeners.
                mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        handleAdEvent(adEvent);
                    }
                });
                mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent adErrorEvent) {
                        handleError();
                    }
                });
                // init() leads to the LOADED event handled in handleAdEvent. Playback only begins
                // when startToPlayAd is called.
                mAdsManager.init();
            }
        });
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            public void onAdError(AdErrorEvent adErrorEvent) {
                handleError();
            }
        });
    }

    /**
     * Errors from both the loader and the ads manager end up here. setAdListener must have been
     * called before any callback fires.
     */
    private void handleError() {
        ElmeliaLogger.e(TAG, "Google Ad Error...");
        // The flag is never cleared. After any error, later STARTED and CONTENT_RESUME_REQUESTED
        // events are not reported as shown or completed.
        mIsAdError = true;
        if (mAdsManager != null) {
            mAdsManager.destroy();
        }
        mElmeliaPrerollAdListener.onPrerollAdFailed(GoogleVideoController.this,
                LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
    }

    // event listener to handle ad events
    private void handleAdEvent(AdEvent adEvent) {
        ElmeliaLogger.v(TAG, "Event : " + adEvent.getType());
        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be
                // played.
                mElmeliaPrerollAdListener.onPrerollAdLoaded(GoogleVideoController.this);
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately
                // before a video ad is played.
                mIsAdDisplayed = true;
                break;
            case STARTED:
                adStarted();
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is
                // completed and you should start playing your content.
                adCompleted();
                break;
            case ALL_ADS_COMPLETED:
                // Null if ads were never loaded. Otherwise the manager is released once every ad
                // in the response has finished.
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                }
                break;
            default:
                break;
        }
    }

    private void adStarted() {
        mIsAdDisplayed = true;
        if (!mIsAdError) {
            // Only report the ad as shown when no error was reported before
            mElmeliaPrerollAdListener.onPrerollAdShown(GoogleVideoController.this);
        } else {
            // The failure was already reported
            ElmeliaLogger.e(TAG, "Ad Playback Error");
            // Removes mAdContainer from this layout, so the failed ad is no longer shown.
            removeAllViews();
        }
    }

    private void adCompleted() {
        mIsAdDisplayed = false;
        if (!mIsAdError) {
            // Only report the ad as completed when no error was reported before
            mElmeliaPrerollAdListener.onPrerollAdCompleted(GoogleVideoController.this);
        } else {
            // The failure was already reported
            ElmeliaLogger.e(TAG, "Ad Playback Error");
        }
        // The ad views are removed whether or not an error was reported.
        removeAllViews();
    }

    /**
     * Request video ads from the given VAST ad tag.
     */
    private void requestAds(String adTagUrl) {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mAdContainer);

        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be
        // called.
        mAdsLoader.requestAds(request);
    }

    // set listener for ad events
    public void setAdListener(ElmeliaPrerollAdListener adListener) {
        mElmeliaPrerollAdListener = adListener;
    }

    public void startToPlayAd() {
        // Does nothing until onAdsManagerLoaded has stored the manager.
        if (mAdsManager != null) {
            mAdsManager.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Only resumes playback that a focus loss paused. mIsAdPaused keeps an ad paused
            // elsewhere from being resumed here.
            if (mAdsManager != null && mIsAdDisplayed && mIsAdPaused) {
                mAdsManager.resume();
                mIsAdPaused = false;
            }
        } else {
            // Pauses only while an ad is displayed, between CONTENT_PAUSE_REQUESTED or STARTED and
            // CONTENT_RESUME_REQUESTED.
            if (mAdsManager != null && mIsAdDisplayed) {
                mAdsManager.pause();
                mIsAdPaused = true;
            }
        }
    }
}
