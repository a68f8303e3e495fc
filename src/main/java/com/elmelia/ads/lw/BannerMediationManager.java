/*
 * Adapts the shared auction to banners. load stores the request details and starts the auction;
 * mediators report through the MediationBannerListener methods, which feed onMediatorAnswered.
 * onAuctionFinished keeps the winner, hands its view to the host and the listener, and then, for a
 * non-prefetch load only, starts one prefetch. Clicks and closes are forwarded only from the
 * current winner, which stays in mediator until destroy detaches its view and clears it.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs the banner (inview) auction for an {@link LVDOBannerAd}, hands it the winner's view and
 * prefetches the next banner of the same ad unit.
 */
class BannerMediationManager extends BaseMediationManager implements MediationBannerListener {
    private static final String TAG = "BannerMediationManager";

    private Activity activity;
    private LVDOBannerAd host;
    private LVDOBannerAdListener listener;
    private LVDOAdRequest adRequest;
    private LVDOAdSize adSize;
    private String adUnitId;
    /**
     * Set on the first recorded impression and never cleared, so one manager fires at most one
     * impression.
     */
    private boolean isImpressionRecorded;
    Mediator mediator;

    BannerMediationManager(Activity activity, LVDOBannerAd host) {
        super(activity, "inview");
        this.activity = activity;
        this.host = host;
    }

    /**
     * Every field is stored before the auction starts because prefetchNext reuses activity,
     * adSize, adUnitId and adRequest after it ends.
     */
    void load(Activity activity, LVDOAdRequest adRequest, LVDOAdSize adSize, String adUnitId, LVDOBannerAdListener listener) {
        this.activity = activity;
        this.adRequest = adRequest;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.listener = listener;
        startAuction(adRequest, adUnitId, adSize);
    }

    String getPartnerName() {
        // Empty string, not null, before any winner exists, after a no-fill auction, or after
        // destroy.
        return mediator != null ? mediator.mPartner.getPartnerName() : "";
    }

    void setListener(LVDOBannerAdListener listener) {
        this.listener = listener;
    }

    void setAdViewHost(LVDOBannerAd host) {
        this.host = host;
    }

    /**
     * Fires the winner's impression URL, once.
     */
    void recordImpression(int percentageVisible, String displayEvent) {
        // Returns before setting the flag when there is no winner, so an early call does not use
        // up the single impression.
        if (isImpressionRecorded || mediator == null) {
            return;
        }
        isImpressionRecorded = true;
        ElmeliaLogger.d(TAG, "recordImpression: " + getPartnerName() + " visible: " + percentageVisible + "% on " + displayEvent);
        try {
            LVDOAdUtil.executeHttpGet(mediator.getImpressionOrClickTrackingUrl(
                    LVDOConstants.EventType.IMPRESSION.getValue()), TAG, null);
            mediator.fireMediatorImpressionEvent();
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "recordImpression failed", e);
        }
    }

    void destroy() {
        if (mediator == null) {
            return;
        }
        View view = mediator.getView();
        // The view is detached from whatever ViewGroup holds it before the mediator is cleared.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mediator.clear();
        mediator = null;
    }

    @Override
    protected void setListeners(Mediator mediator) {
        mediator.setBannerAdListener(this);
    }

    @Override
    protected void onAuctionFinished(Mediator winner) {
        mediator = winner;
        if (winner == null) {
            // A null winner means no fill, whether no mediator had an ad or the auction timed out
            // first.
            listener.onBannerAdFailed(null, LVDOConstants.LVDOErrorCode.NO_FILL);
        } else {
            host.addMediationView(winner.getView());
            listener.onBannerAdLoaded(winner.getView());
        }
        // Prefetch banners do not prefetch again, so each real load adds at most one banner to the
        // cache.
        if (!isPrefetch()) {
            prefetchNext();
        }
    }

    /**
     * Loads one more banner of this ad unit into the prefetch cache. Its request count is
     * released here when its auction ends, so a cached banner holds none.
     */
    private void prefetchNext() {
        try {
            final LVDOBannerAd next = new LVDOBannerAd(activity, adSize, adUnitId, null);
            next.setPrefetch(true);
            next.setPrefetchListener(new LVDOBannerAdListener() {
                @Override
                public void onBannerAdClicked(View view) {
                }

                @Override
                public void onBannerAdClosed(View view) {
                }

                @Override
                public void onBannerAdFailed(View view, LVDOConstants.LVDOErrorCode error) {
                    ElmeliaLogger.d(TAG, "prefetch failed: " + error);
                    // A TOO_MANY_MEDIATION_REQUESTS failure leaves the count as it is; every other
                    // end of the prefetch auction, loaded or failed, releases one.
                    if (error != LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS) {
                        LVDOBannerAd.decrementConcurrentRequestCount();
                    }
                }

                @Override
                public void onBannerAdLoaded(View view) {
                    ElmeliaLogger.d(TAG, "prefetched: " + next.getWinningPartnerName());
                    LVDOBannerAd.decrementConcurrentRequestCount();
                    PrefetchCache.getInstance().add(next);
                }
            });
            next.loadAdMediation(adRequest);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "prefetch failed", e);
        }
    }

    @Override
    public void onBannerAdLoaded(Mediator mediator, View adView) {
        // The view is saved before the answer is recorded, so the winner's getView already returns
        // it when onAuctionFinished runs.
        mediator.saveView(adView);
        onMediatorAnswered(mediator, true);
    }

    @Override
    public void onBannerAdFailed(Mediator mediator, View adView, LVDOConstants.LVDOErrorCode errorCode) {
        ElmeliaLogger.d(TAG, "onBannerAdFailed: " + mediator + " " + errorCode);
        onMediatorAnswered(mediator, false);
    }

    @Override
    public void onBannerAdClicked(Mediator mediator, View adView) {
        // Events from mediators that lost or were replaced are ignored; only the current winner
        // reaches the host's listener.
        if (mediator == this.mediator) {
            listener.onBannerAdClicked(adView);
        }
    }

    @Override
    public void onBannerAdClosed(Mediator mediator, View adView) {
        if (mediator == this.mediator) {
            listener.onBannerAdClosed(adView);
        }
    }
}
