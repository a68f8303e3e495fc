/*
 * Runs one auction per manager instance. startAuction builds the auction URL, fetches it on a new
 * thread and posts runAuction to the main thread. runAuction makes mediators from the response,
 * marks their networks busy for this ad type, starts the timeout and calls fetchAd on each.
 * Subclasses route mediator callbacks into onMediatorAnswered, and finishAuction ends the auction
 * when every mediator has answered, when the timeout fires, or at once when the response or the
 * mediator list is empty. It picks the winner, sends one tracker per mediator, clears the busy
 * marks and calls onAuctionFinished once; mediators, answered and auctionOver are never reset.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The auction that the banner, rewarded and pre-roll managers share. It asks the ad server for
 * the ad unit's partners, makes one mediator per network, lets each load, and picks the winner
 * when all have answered or the time is up.
 */
abstract class BaseMediationManager {
    private static final String TAG = "MediationManager";

    /**
     * Milliseconds: a normal auction waits up to 6 s, a prefetch auction up to 35 s.
     */
    static final int AUCTION_TIMEOUT = 6000;
    static final int PREFETCH_AUCTION_TIMEOUT = 35000;

    protected final Context context;
    private final String adType;
    /**
     * runAuction and the timeout run on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Mediator> mediators = new ArrayList<>();
    /**
     * Mediators that have answered. Its size is compared with mediators to detect the last answer,
     * and finishAuction uses it to tell an empty answer from none.
     */
    private final Set<Mediator> answered = new HashSet<>();
    private boolean isPrefetch;
    private boolean auctionOver;
    private long auctionStart;
    /**
     * The raw auction response, or null when the fetch failed; kept for subclasses.
     */
    protected JSONObject auction;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            ElmeliaLogger.d(TAG, "auction timed out: " + adType);
            finishAuction();
        }
    };

    BaseMediationManager(Context context, String adType) {
        this.context = context;
        this.adType = adType;
    }

    void setPrefetch(boolean prefetch) {
        isPrefetch = prefetch;
    }

    boolean isPrefetch() {
        return isPrefetch;
    }

    boolean isAuctionOver() {
        return auctionOver;
    }

    /**
     * Gives the mediator this manager as its listener for the ad type.
     */
    protected abstract void setListeners(Mediator mediator);

    /**
     * Called once on the main thread; the winner is null when no mediator has an ad.
     */
    protected abstract void onAuctionFinished(Mediator winner);

    /**
     * Fetches the auction off the main thread, then runs it on the main thread.
     */
    void startAuction(final LVDOAdRequest adRequest, final String adUnitId, final LVDOAdSize adSize) {
        final String url = auctionUrl(adUnitId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    // Any status other than 200, or any exception, leaves the response null, and
                    // the auction then ends on the main thread with no winner.
                    UrlRequest.Response result = new UrlRequest(url).get();
                    if (result.statusCode == HttpURLConnection.HTTP_OK) {
                        response = new JSONObject(result.body);
                    } else {
                        ElmeliaLogger.e(TAG, "auction failed: " + result.statusCode);
                    }
                } catch (Exception e) {
                    ElmeliaLogger.e(TAG, "auction failed", e);
                }
                final JSONObject auctionResponse = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        runAuction(auctionResponse, adRequest, adUnitId, adSize);
                    }
                });
            }
        }).start();
    }

    private String auctionUrl(String adUnitId) {
        // serverUrl always ends with "/", so "auction" becomes the last path segment.
        // String.valueOf turns a missing saved key into the text "null" instead of dropping the
        // parameter.
        Uri.Builder builder = Uri.parse(ChocolateCore.serverUrl(context) + "auction").buildUpon()
                .appendQueryParameter("apiKey", String.valueOf(LVDOAdUtil.getLastApiKey(context)))
                .appendQueryParameter("adUnitId", adUnitId)
                .appendQueryParameter("type", adType)
                .appendQueryParameter("test", ChocolateCore.testAds ? "1" : "0")
                .appendQueryParameter("gdpr", Chocolate.isSubjectToGDPR(context) ? "1" : "0");
        if (!TextUtils.isEmpty(Chocolate.getUserId(context))) {
            builder.appendQueryParameter("userId", Chocolate.getUserId(context));
        }
        if (Chocolate.getGDPRConsentString(context) != null) {
            builder.appendQueryParameter("gdprConsent", Chocolate.getGDPRConsentString(context));
        }
        // Each custom segment property goes out as its own parameter with a csp_ prefix; a
        // property named level is sent as csp_level.
        JSONObject properties = ChocolateCore.getAllSegmentProperties(context);
        Iterator<String> names = properties.keys();
        while (names.hasNext()) {
            String name = names.next();
            builder.appendQueryParameter("csp_" + name, properties.optString(name));
        }
        return builder.build().toString();
    }

    private void runAuction(JSONObject response, LVDOAdRequest adRequest, String adUnitId, LVDOAdSize adSize) {
        auction = response;
        // Response times are measured from here, after the auction fetch, not from startAuction.
        auctionStart = System.currentTimeMillis();
        if (response == null) {
            finishAuction();
            return;
        }

        List<Partner> partners = ChocolateCore.parsePartners(response.optJSONArray("partners"));
        // Sorting first means that within a network the first partner met leads the mediator and
        // later ones join it as related partners.
        Collections.sort(partners, Mediator.partnerComparator);
        // One mediator per network: its best partner leads, the others follow as its waterfall.
        Map<String, Mediator> byClass = new HashMap<>();
        for (Partner partner : partners) {
            // When there is a request, partners whose name it does not qualify are dropped before
            // grouping; with no request, all partners are kept.
            if (adRequest != null && !adRequest.isPartnerNameQualified(partner.getPartnerName())) {
                continue;
            }
            String className = partner.getPartnerMediatorClassName();
            // A class mapped to null, because the factory returned null or the mediator did not
            // qualify, absorbs every later partner of that class, so a rejected network is tried
            // only once per auction.
            if (byClass.containsKey(className)) {
                if (byClass.get(className) != null) {
                    byClass.get(className).addRelatedPartner(partner);
                }
                continue;
            }
            Mediator mediator = MediatorFactory.create(partner, context);
            if (mediator != null && !isQualified(mediator)) {
                mediator = null;
            }
            byClass.put(className, mediator);
            if (mediator != null) {
                mediators.add(mediator);
            }
        }

        if (mediators.isEmpty()) {
            finishAuction();
            return;
        }

        // Every mediator gets the same auction id, secret and tracking URLs; keys missing from the
        // response arrive from optString as empty strings.
        for (Mediator mediator : mediators) {
            mediator.setAuctionId(response.optString("auctionId"));
            mediator.setAuctionSecret(response.optString("auctionSecret"));
            mediator.setMainTrackingUrl(response.optString("trk"));
            mediator.setTrackerEndpoint(response.optString("trackerEndpoint"));
            mediator.setImpressionOrClickTrackingUrl(response.optString("impressionUrl"));
            mediator.setRewardAdCompleteUrl(response.optString("rewardCompleteUrl"));
            mediator.setAdRequest(adRequest);
            mediator.setAdSize(adSize);
            mediator.setAdUnitID(adUnitId);
            mediator.setCOPPAConfig(adRequest != null && "true".equalsIgnoreCase(adRequest.getCOPPAConfig()));
            mediator.setPrefetch(isPrefetch);
            setListeners(mediator);
            // Marks the network busy for this ad type until finishAuction clears the mark;
            // isQualified reads it in other auctions.
            MediationStateManager.setAdRequestInProgress(MediatorNames.getMediatorName(mediator), adType, true);
        }

        // Posted before any fetch starts, so a mediator that never answers cannot hold the auction
        // open past the limit.
        handler.postDelayed(timeout, isPrefetch ? PREFETCH_AUCTION_TIMEOUT : AUCTION_TIMEOUT);
        for (Mediator mediator : new ArrayList<>(mediators)) {
            try {
                mediator.fetchAd();
            } catch (Exception e) {
                ElmeliaLogger.e(TAG, "fetchAd() failed: " + mediator, e);
                // A fetchAd that throws counts as an answer with no ad, so the auction does not
                // wait for the timeout on its account.
                onMediatorAnswered(mediator, false);
            }
        }
    }

    private boolean isQualified(Mediator mediator) {
        if (mediator.minSDKIntVersion() > Build.VERSION.SDK_INT) {
            return false;
        }
        if (Chocolate.isSubjectToGDPR(context) && !mediator.isGDPRReady()) {
            return false;
        }
        // A network that already has a request running for this ad type qualifies only if it
        // allows concurrent requests.
        return !MediationStateManager.isAdRequestInProgress(MediatorNames.getMediatorName(mediator), adType)
                || mediator.isConcurrentRequestAllowed(adType);
    }

    /**
     * Records a mediator's answer during the auction; the last answer ends it.
     */
    final void onMediatorAnswered(Mediator mediator, boolean hasAd) {
        // Answers after the end, answers from mediators outside this auction, and repeat answers
        // are all ignored, so each mediator counts once.
        if (auctionOver || !mediators.contains(mediator) || answered.contains(mediator)) {
            return;
        }
        answered.add(mediator);
        mediator.setHasAd(hasAd);
        mediator.setResponseTime(System.currentTimeMillis() - auctionStart);
        // Example: with three mediators, the third distinct answer ends the auction; after two
        // answers it keeps waiting for the third or for the timeout.
        if (answered.size() == mediators.size()) {
            finishAuction();
        }
    }

    private void finishAuction() {
        if (auctionOver) {
            return;
        }
        auctionOver = true;
        // Removing the timeout keeps it from calling finishAuction again after an early finish.
        handler.removeCallbacks(timeout);

        Mediator winner = null;
        for (Mediator mediator : mediators) {
            // Among mediators with an ad, the one the partner comparator orders first wins; on a
            // tie, the one earlier in the list stays.
            if (mediator.hasAd() && (winner == null
                    || Mediator.partnerComparator.compare(mediator.mPartner, winner.mPartner) < 0)) {
                winner = mediator;
            }
        }

        for (Mediator mediator : mediators) {
            LVDOConstants.LVDOAdStatus status;
            if (mediator == winner) {
                status = LVDOConstants.LVDOAdStatus.WON;
            } else if (mediator.hasAd()) {
                status = LVDOConstants.LVDOAdStatus.LOST;
            } else if (answered.contains(mediator)) {
                status = LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY;
            } else {
                // A mediator that never answered gets the full elapsed time as its response time,
                // so its tracker still carries a number.
                status = LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION;
                mediator.setResponseTime(System.currentTimeMillis() - auctionStart);
            }
            mediator.setLVDOAdStatus(status);
            TrackingPayloadBuilder.sendTracker(context, mediator, mediator.mPartner,
                    (int) mediator.getResponseTime(), status.getMeasure());
        }
        // Clears the busy marks for every mediator of this auction, winner included.
        MediationStateManager.clearAdRequestInProgress(mediators, adType);

        ElmeliaLogger.d(TAG, "auction finished: " + adType + " winner: " + winner);
        onAuctionFinished(winner);
    }
}
