package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosts one mediated banner. It listens to the partner view's scroll, layout and attach events to
 * record a single impression and to pause or resume the partner.
 */
public class LVDOBannerAd
        implements
        ViewTreeObserver.OnScrollChangedListener,
        View.OnLayoutChangeListener,
        AdViewHost,
        View.OnAttachStateChangeListener {
    private final static String TAG = "LVDOBannerAd";
    private Activity mContext;
    private LVDOAdSize mAdSize;
    private String mAdUnitId; // adSpace
    private boolean isImpressionRecorded;
    private boolean isPrefetch;

    LVDOBannerAdListener listener;

    private boolean isResumed = false;
    private boolean isPaused = false;
    private boolean isNativeViewAttachedToWindow = false;

    /**
     * The comparison is strict, so a view exactly 50% visible does not qualify.
     */
    private static final int MIN_VISIBLE_THRESHOLD = 50;// eligible for impression with more than 50% visible area

    // limit on concurrent banner mediation requests
    private static final int MAX_CONCURRENT_REQUESTS = 3;
    /**
     * This count is static, so the limit is shared by every banner instance in the process.
     */
    private static AtomicInteger currentBannerMediationRequestCount = new AtomicInteger(0);

    BannerMediationManager mediationManager;

    /**
     * Returns the number of prefetched ads available
     */
    public static int getNumPrefetchedAds() {
        return PrefetchCache.getInstance().size();
    }

    /**
     * Empties cache of prefetched ads
     */
    public static void clearPrefetchCache() {
        PrefetchCache.getInstance().clear();
    }

    /**
     * @param context      The Context the ad view is running in.
     * @param adSize       Size of the Ad view
     * @param adUnitId     AdSpace Id.
     * @param bannerListener the LVDOBannerAdListener for this instance
     */
    public LVDOBannerAd(Context context, LVDOAdSize adSize, String adUnitId, LVDOBannerAdListener bannerListener) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mContext = (Activity) context;

        // Capture context for mraid web view.
        Chocolate.captureContext(context);

        // Without a listener, the cache lookup is skipped and loadAdMediation refuses to run.
        if (bannerListener != null) {
            this.listener = new DelegatingBannerAdListener(bannerListener);
        }

        this.mAdSize = adSize;
        // These checks run after the context is captured, so it stays captured even when the
        // constructor throws.
        if (mAdSize == null) {
            throw new IllegalArgumentException("AdSize invalid.");
        }
        this.mAdUnitId = adUnitId;
        if (TextUtils.isEmpty(mAdUnitId)) {
            throw new IllegalArgumentException("AdUnit invalid.");
        }
    }

    public String getWinningPartnerName() {
        return mediationManager != null ? mediationManager.getPartnerName() : "";
    }

    public String getWinningAuctionId() {
        if (mediationManager != null && mediationManager.mediator != null) {
            return mediationManager.mediator.getAuctionId();
        }
        return null;
    }

    public boolean isReady() {
        return !TextUtils.isEmpty(getWinningPartnerName());
    }

    /**
     * Asynchronous call that checks whether ad is already in the cache.
     */
    public void loadAd(final LVDOAdRequest adRequest) {
        if (!ChocolateCore.getInstance().isReady()) {
            // Chocolate is needed for all of this
            ChocolateCore.getInstance().loadAd(mContext, mAdUnitId, adRequest,
                    new BannerLoadCallback(this, adRequest));
        } else {
            loadAdCheckPrefetchCache(adRequest);
        }
    }

    final void loadAdCheckPrefetchCache(LVDOAdRequest adRequest) {
        if (listener != null) {
            try {
                LVDOBannerAd prefetch = PrefetchCache.getInstance().getCachedAd();
                // A null adRequest accepts a cached ad from any partner.
                if (prefetch != null
                        && (adRequest == null || (adRequest != null && adRequest.isPartnerNameQualified(prefetch.getWinningPartnerName())))) {

                    // cached value has same handlers and so perform fixup
                    prefetch.removeListenersOnUIThread();

                    // this is actually a new listener we must use the new value
                    prefetch.listener = listener;
                    // Both instances now share one mediation manager, which reports to this
                    // instance's listener and host.
                    mediationManager = prefetch.mediationManager;
                    mediationManager.setListener(listener);
                    mediationManager.setAdViewHost(this);
                    addMediationView(mediationManager.mediator.getView());

                    // The delegating listener decrements the request count here, so it is
                    // incremented first although no request was started.
                    incrementConcurrentRequestCount();
                    listener.onBannerAdLoaded(mediationManager.mediator.getView());
                    ElmeliaLogger.d(TAG, "loadAdCheckPrefetchCache. found prefetched ad: "
                            + prefetch.getWinningPartnerName() + " auction id: " + prefetch.getWinningAuctionId());
                    return;
                }
            } catch (Exception e) {
                // Any failure while reusing the cache falls through to a fresh mediation request.
                ElmeliaLogger.e(TAG, "loadAd() failed to get from cache ", e);
            }
        }

        // no cache, so go ask partner
        loadAdMediation(adRequest);
    }

    void loadAdMediation(LVDOAdRequest adRequest) {
        if (listener == null) {
            ElmeliaLogger.e(TAG, "loadAdMediation.  cannot do mediation w/out setting listener");
            return;
        }

        // we should not allow too many concurrent requests
        if (currentBannerMediationRequestCount.get() >= MAX_CONCURRENT_REQUESTS) {
            ElmeliaLogger.e(TAG, "loadAdMediation. Too many concurrent inview mediation requests.");
            listener.onBannerAdFailed(null, LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS);
            return;
        }

        // Each increment is released through the delegating listener's onBannerAdLoaded or
        // onBannerAdFailed.
        incrementConcurrentRequestCount();
        mediationManager = new BannerMediationManager(mContext, this);

        if (isPrefetch) {
            mediationManager.setPrefetch(true);
        }
        mediationManager.load(mContext, adRequest, mAdSize, mAdUnitId, listener);
    }

    /**
     * Logs banner events, keeps the concurrent request count and forwards to the wrapped listener.
     */
    private class DelegatingBannerAdListener implements LVDOBannerAdListener {
        LVDOBannerAdListener delegate;

        DelegatingBannerAdListener(LVDOBannerAdListener listener) {
            delegate = listener;
        }

        @Override
        public void onBannerAdFailed(View view, LVDOConstants.LVDOErrorCode error) {
            ElmeliaLogger.d(TAG, "failed to load: " + error.toString());
            delegate.onBannerAdFailed(view, error);
            // A request rejected for these reasons never incremented the count, so it must not
            // decrement it.
            if (error != LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS
                    && error != LVDOConstants.LVDOErrorCode.SDK_NOT_INITIALIZED) {
                decrementConcurrentRequestCount();
            }
        }

        @Override
        public void onBannerAdLoaded(View view) {
            ElmeliaLogger.d(TAG, "loaded: " + getWinningPartnerName() + " auction id: " + getWinningAuctionId());
            // The count is released before the caller's callback runs, so a load started from that
            // callback sees the freed slot.
            decrementConcurrentRequestCount();
            delegate.onBannerAdLoaded(view);
        }

        @Override
        public void onBannerAdClosed(View view) {
            ElmeliaLogger.d(TAG, "closed: " + getWinningPartnerName() + " auction id: " + getWinningAuctionId());
            delegate.onBannerAdClosed(view);
        }

        @Override
        public void onBannerAdClicked(View view) {
            ElmeliaLogger.d(TAG, "clicked: " + getWinningPartnerName() + " auction id: " + getWinningAuctionId());
            delegate.onBannerAdClicked(view);
        }
    }




    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        checkImpression("onLayoutChange");
    }

    @Override
    public void onScrollChanged() {
        checkImpression("onScrollChanged");
    }

    private void checkImpression(String displayEvent) {
        // There is nothing to measure until a partner view exists.
        if (mediationManager == null || mediationManager.mediator == null || mediationManager.mediator.getView() == null) {
            return;
        }
        View view = mediationManager.mediator.getView();
        View parentView = (View) view.getParent();

        if (parentView == null) {
            return; // have not been handed in yet
        }

        int percentageVisible = LVDOAdUtil.getViewDisplayPercentage(view, parentView);


        // will record an impression the first time we are more than 50 % visible and attached to window
        if (!isImpressionRecorded && isNativeViewAttachedToWindow && percentageVisible > MIN_VISIBLE_THRESHOLD) {
            isImpressionRecorded = true;
            mediationManager.recordImpression(percentageVisible, displayEvent);
        }

        // The flags allow only one resume or pause per transition. A view that is attached but at
        // most 50% visible is neither resumed nor paused.
        if (isNativeViewAttachedToWindow && percentageVisible > MIN_VISIBLE_THRESHOLD && !isResumed) {
            resume();
        } else if (!isNativeViewAttachedToWindow && !isPaused) {
            pause();
        }
    }

    private void resume() {
        try {
            mediationManager.mediator.resume();
            isResumed = true;
            isPaused = false;
            ElmeliaLogger.d(TAG, "native banner resume.  partner: " + getWinningPartnerName());
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "native banner resume failed", e);
        }
    }

    private void pause() {
        try {
            mediationManager.mediator.pause();
            isPaused = true;
            isResumed = false;
            ElmeliaLogger.d(TAG, "native banner pause.  partner: " + getWinningPartnerName());
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "native banner pause failed", e);
        }
    }

    final void removeBannerViewListeners() {
        if (mediationManager != null && mediationManager.mediator != null && mediationManager.mediator.getView() != null) {
            try {
                View mv = mediationManager.mediator.getView();
                ViewTreeObserver vto = mv.getViewTreeObserver();
                vto.removeOnScrollChangedListener(this);
                mv.removeOnLayoutChangeListener(this);
                mv.removeOnAttachStateChangeListener(this);
                ElmeliaLogger.d(TAG, "removeBannerViewListeners() Removed listeners");
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "removeBannerViewListeners() Couldn't remove listeners", e);
            }
        }
    }

    void setPrefetch(boolean prefetch) {
        isPrefetch = prefetch;
    }

    /**
     * Does nothing.
     *
     * @param context      The Context the ad view is running in.
     * @param adSize       Size of the Ad view
     * @param adUnitId     AdSpace Id.
     * @param adRequest    [Optional] Extra information to be sent as Key Value pairs
     */
    @Deprecated
    public static void prefetch(final Context context, final LVDOAdSize adSize, final String adUnitId, final LVDOAdRequest adRequest) {
        }



    // need to increment atomically when calling this
    private static void incrementConcurrentRequestCount()   {
        currentBannerMediationRequestCount.incrementAndGet();
    }

    // need to decrement atomically when calling this
    static void decrementConcurrentRequestCount()   {
        // if we go off the deep end lets just go back to 0
        if (currentBannerMediationRequestCount.decrementAndGet() < 0) {
           currentBannerMediationRequestCount.set(0);
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        isNativeViewAttachedToWindow = true;


        //REMOVE the partner cache view.
        View removed = LVDOBannerPartnerHelper.remove(mediationManager.mediator.mPartner.getPartnerName());
        ElmeliaLogger.d(TAG, "BannerCache. onViewAttachedToWindow: "+mediationManager.mediator.mPartner.getPartnerName() + " cache item removed: "+removed);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        isNativeViewAttachedToWindow = false;
        // A detached view may have no parent left for checkImpression, so the partner is paused
        // here.
        if (!isPaused) {
            pause();
        }
        //REMOVE the partner cache view.
        View removed = LVDOBannerPartnerHelper.remove(mediationManager.mediator.mPartner.getPartnerName());
        ElmeliaLogger.d(TAG, "BannerCache. onViewDetachedFromWindow: "+mediationManager.mediator.mPartner.getPartnerName() + " cache item removed: "+removed);
    }

    void addMediationView(View view) {
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnScrollChangedListener(this);
            view.addOnLayoutChangeListener(this);
            view.addOnAttachStateChangeListener(this);

            ElmeliaLogger.d("medlogs", "Banner Ad has been loaded Successfully: " + view);
        } else {
            ElmeliaLogger.e("medlogs", "Banner Ad created while no ads are available, returning blank view");
        }
    }

    private void removeListenersOnUIThread() {
        // Runs on the UI thread because it detaches listeners from views.
        LVDOAdUtil.runOnUiThread(new RemoveListenersRunnable(this));
    }

    void setPrefetchListener(LVDOBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Destroys the {@link LVDOBannerAd} and the underlying resources.
     * No more ads can be displayed and requested on this object.
     */
    public void destroyView() {
        // Teardown is posted to the UI thread, so it may finish after this call returns.
        LVDOAdUtil.runOnUiThread(new DestroyViewRunnable(this));
    }
}
