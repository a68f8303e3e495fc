/*
 * Base class for one ad-network adapter in an auction. It holds the partner it bids for, the
 * auction and tracking data set by the mediation code, and a listener for each ad format. fetchAd
 * dispatches on the partner's type string to load or show hooks that subclasses implement, and
 * several non-abstract hooks have empty bodies for subclasses to override. Tracking URLs are built
 * by replacing placeholder tokens in stored templates with partner, status, timing and yield
 * values, then appending the partner priority. Winning is decided by the ad status alone, and
 * isAdReadyToShow defaults to that check.
 */
package com.elmelia.ads.lw;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class Mediator {

    /**
     * Only the partner and context are set here; auction, tracking and status fields are filled
     * later through the setters, and the tracking builders need them in place first.
     */
    public Mediator(Partner partner, Context context) {
        this.mPartner = partner;
        this.mContext = context;
    }

    /**
     * Filled by addRelatedPartner with no duplicate check, so a partner added twice appears twice;
     * getRelatedPartners returns this live list.
     */
    private LinkedList<Partner> relatedPartners = new LinkedList<Partner>();
    protected Partner mPartner;
    protected LVDOAdSize mLvdoAdSize;
    protected Context mContext;
    private String mAuctionId;
    private String auctionSecret;
    private String mTrk;
    private String mVideoUri;
    protected long startTime;
    private MediaController mController;
    private View nativeBannerView;
    private boolean hasAd;
    /**
     * Null until setLVDOAdStatus is called; both getEnrichedTrackingUrl overloads dereference it.
     */
    private LVDOConstants.LVDOAdStatus mLVDOAdStatus;
    private long mResponseTime;
    private boolean isFullscreen;
    private String mRewardAdCompleteUrl;
    private String impressionOrClickTrackingUrl;
    private String trackerEndpoint;
    private LVDOConstants.LVDOErrorCode mErrorCode;
    private boolean mCOPPAEnable;
    /**
     * Selects which auction timeout sendNoFillTracker compares the wait time against.
     */
    private boolean isPrefetch;

    /**
     * Placeholder tokens looked for in the tracking templates; String.replace swaps every
     * occurrence of a token, not just the first.
     */
    static final String PARTNER_ID = "PARTNER_ID";
    static final String STATUS = "STATUS";
    static final String MEASURE = "MEASURE";
    static final String RESPONSE_TIME = "RESPONSE_TIME";
    static final String YIELD = "YIELD";
    private static final String REWARDED_AMOUNT = "AMOUNT";
    private static final String REWARDED_DIGEST = "DIGEST";
    private static final String REWARDED_NAME = "NAME";
    private static final String REWARDED_TIMESTAMP = "TIMESTAMP";
    private static final String REWARDED_USER_ID = "USER_ID";

    void addRelatedPartner(Partner relatedPartner) {
        relatedPartners.add(relatedPartner);
    }

    /**
     * Matching ignores case; a type that matches none of the six does nothing, and a null type
     * throws NullPointerException. "inview" maps to native and "inviewp" to pushdown;
     * interstitial, preroll and rewardvideo only run their load hook here, and showing is a
     * separate call.
     */
    void fetchAd() {
        if (mPartner.getType().equalsIgnoreCase("Banner")) {
            showBannerAd();
        } else if (mPartner.getType().equalsIgnoreCase("inview")) {
            showNativeAd();
        } else if (mPartner.getType().equalsIgnoreCase("inviewp")) {
            showPushdownAd();
        } else if (mPartner.getType().equalsIgnoreCase("interstitial")) {
            loadInterstitialAd();
        } else if (mPartner.getType().equalsIgnoreCase("preroll")) {
            loadPreRollAd();
        } else if (mPartner.getType().equalsIgnoreCase("rewardvideo")) {
            loadRewardedAd();
        }
    }

    protected void init(Context context, List<Partner> partners) {
    }

    protected void nativePrefetch(Context context, List<Partner> partners) {

    }

    /**
     * Defaults to API level 17; subclasses override this to require a newer platform.
     */
    protected int minSDKIntVersion() {
        return Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    protected void showPreRollAd(PreRollVideoAd preRollAd) {
    }

    protected void showRewardedAd() {

    }

    protected abstract void loadInterstitialAd();

    protected abstract void showInterstitialAd();

    protected abstract void showNativeAd();

    protected abstract void showPushdownAd();

    protected abstract void showBannerAd();

    protected void loadPreRollAd() {
    }

    protected void loadRewardedAd() {

    }

    protected void fireMediatorImpressionEvent() {

    }

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void clear();

    /**
     * By default, this is false. Override to return true if your implementation supports parallel ad requests.
     */
    protected boolean isConcurrentRequestAllowed(String adType) {
        return false;
    }

    protected boolean isGDPRReady() {
        return false;
    }

    protected boolean isPrefetch() {
        return isPrefetch;
    }

    protected void setPrefetch(boolean isPrefetch) {
        this.isPrefetch = isPrefetch;
    }

    /**
     * Returns the view stored by saveView, or null if none has been saved.
     */
    protected View getView() {
        return nativeBannerView;
    }

    /*************************
     *
     * ENCAPSULATED ACCESSORS
     *
     *************************/




    String getAuctionId() {
        return mAuctionId;
    }

    String getAuctionSecret() {
        return auctionSecret;
    }

    boolean getCOPPAConfig() {
        return mCOPPAEnable;
    }


    /**
     * Needs mTrk, mPartner and mLVDOAdStatus to be non-null, since each is used without a check.
     * Example: the template "t?rt=RESPONSE_TIME" with a response time of 350 becomes "t?rt=350",
     * and then the priority and version parameters are appended. The stored template itself is
     * left unchanged.
     */
    String getEnrichedTrackingUrl() {
        String ret = mTrk;

        if (ret.contains(PARTNER_ID))
            ret = ret.replace(PARTNER_ID, mPartner.getPartnerId());

        if (ret.contains(STATUS))
            ret = ret.replace(STATUS, mLVDOAdStatus.getStatus());

        if (ret.contains(MEASURE))
            ret = ret.replace(MEASURE, mLVDOAdStatus.getMeasure());

        if (ret.contains(RESPONSE_TIME))
            ret = ret.replace(RESPONSE_TIME, "" + mResponseTime);

        if (ret.contains(YIELD))
            ret = ret.replace(YIELD, "" + mPartner.getYield());
        // Logs one tab-separated auction result row: auction id, partner name, measure, response
        // time, yield and priority.
        ElmeliaLogger.i("auc_res", "" + getAuctionId() + "\t" + mPartner.getPartnerName() + "\t" + mLVDOAdStatus.getMeasure() + "\t" + mResponseTime + "\t" + mPartner.getYield() + "\t" + mPartner.getPriority());

        // Appended after every substitution and always joined with "&".
        ret = ret + "&pri=" + mPartner.getPriority() + "&v=2.8.5";
        return ret;
    }

    public LVDOConstants.LVDOErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    Boolean getFullscreen() {
        return isFullscreen;
    }

    /**
     * Replaces only PARTNER_ID and MEASURE, so any other token in the template stays as it is; the
     * stored template must be non-null and is not modified.
     */
    String getImpressionOrClickTrackingUrl(String measure) {
        String ret = impressionOrClickTrackingUrl;

        if (ret.contains(PARTNER_ID))
            ret = ret.replace(PARTNER_ID, mPartner.getPartnerId());

        if (ret.contains(MEASURE))
            ret = ret.replace(MEASURE, measure);

        return ret;
    }

    LVDOConstants.LVDOAdStatus getLVDOAdStatus() {
        return mLVDOAdStatus;
    }

    MediaController getMediaController() {
        return mController;
    }

    protected LinkedList<Partner> getRelatedPartners() {
        return relatedPartners;
    }

    long getResponseTime() {
        return mResponseTime;
    }

    String getRewardAdCompleteUrl() {
        return mRewardAdCompleteUrl;
    }

    // Replaces the placeholders in the stored reward completion URL itself and returns it
    String getRewardAdTrackingUrl(List<String> rewardDetails, boolean generateDigest) {
        // A null or empty stored URL yields an empty string, and rewardDetails is not read.
        if (TextUtils.isEmpty(mRewardAdCompleteUrl)) {
            return "";
        }

        if (mRewardAdCompleteUrl.contains(PARTNER_ID))
            mRewardAdCompleteUrl = mRewardAdCompleteUrl.replace(PARTNER_ID, mPartner.getPartnerId());

        // rewardDetails is read by position: 0 is the user id, 1 the name and 2 the amount.
        // Indexes 3 and 4 are read only for the digest, which then needs all five entries.
        if (mRewardAdCompleteUrl.contains(REWARDED_USER_ID))
            mRewardAdCompleteUrl = mRewardAdCompleteUrl.replace(REWARDED_USER_ID, rewardDetails.get(0));

        if (mRewardAdCompleteUrl.contains(REWARDED_NAME))
            mRewardAdCompleteUrl = mRewardAdCompleteUrl.replace(REWARDED_NAME, rewardDetails.get(1));

        if (mRewardAdCompleteUrl.contains(REWARDED_AMOUNT))
            mRewardAdCompleteUrl = mRewardAdCompleteUrl.replace(REWARDED_AMOUNT, rewardDetails.get(2));

        // A single timestamp fills both the TIMESTAMP token and the digest input, so the two
        // values match.
        long timestamp = System.currentTimeMillis();
        if (mRewardAdCompleteUrl.contains(REWARDED_TIMESTAMP))
            mRewardAdCompleteUrl = mRewardAdCompleteUrl.replace(REWARDED_TIMESTAMP, "" + timestamp);
        // The digest is SHA-256 applied twice over the concatenation rewardDetails[3], [4], [0], [2],
        // [1], timestamp, in that order. Changing the order changes the digest.
        if (mRewardAdCompleteUrl.contains(REWARDED_DIGEST) && generateDigest) {
            StringBuilder pre_digest = new StringBuilder();
            pre_digest.append(rewardDetails.get(3));
            pre_digest.append(rewardDetails.get(4));
            pre_digest.append(rewardDetails.get(0));
            pre_digest.append(rewardDetails.get(2));
            pre_digest.append(rewardDetails.get(1));
            pre_digest.append(timestamp);

            ElmeliaLogger.d("MediatorDigest", "Input :" + pre_digest.substring(10));
            String digest = LVDOAdUtil.getSHA256(LVDOAdUtil.getSHA256(pre_digest.toString()));
            mRewardAdCompleteUrl = mRewardAdCompleteUrl.replace(REWARDED_DIGEST, digest);
        }

        // The filled result overwrites the stored template, so a later call finds no tokens left
        // and returns this same URL, including the first call's timestamp and digest.
        return mRewardAdCompleteUrl;
    }

    String getTrackerEndpoint() {
        return trackerEndpoint;
    }

    String getVideoUri() {
        return mVideoUri;
    }

    boolean hasAd() {
        return hasAd;
    }

    /**
     * True only when the status is exactly WON.
     */
    boolean isWinner() {
        return mLVDOAdStatus != null && mLVDOAdStatus == LVDOConstants.LVDOAdStatus.WON;
    }

    /**
     * Returns the winner check unless a subclass overrides it.
     */
    protected boolean isAdReadyToShow() {
        return isWinner();
    }

    public void saveView(View nativeBannerView) {
        this.nativeBannerView = nativeBannerView;
    }

    /**
     * The comparison is strict. With the normal timeout at T, a wait of T reports RESPONSE_EMPTY
     * and a wait of T+1 reports AD_NOT_AVAILABLE_AFTER_AUCTION; prefetch requests use the prefetch
     * timeout instead. The tracker receives the mediator and partner passed in, not this object's
     * own fields.
     */
    protected void sendNoFillTracker(Context context, Mediator mediator, Partner partner, int auctionWaitTime) {
        if (isPrefetch) {
            if (auctionWaitTime > BaseMediationManager.PREFETCH_AUCTION_TIMEOUT) {
                TrackingPayloadBuilder.sendTracker(context, mediator, partner, auctionWaitTime, LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION.getMeasure());
            } else {
                TrackingPayloadBuilder.sendTracker(context, mediator, partner, auctionWaitTime, LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY.getMeasure());
            }
        } else {
            if (auctionWaitTime > BaseMediationManager.AUCTION_TIMEOUT) {
                TrackingPayloadBuilder.sendTracker(context, mediator, partner, auctionWaitTime, LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION.getMeasure());
            } else {
                TrackingPayloadBuilder.sendTracker(context, mediator, partner, auctionWaitTime, LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY.getMeasure());
            }
        }
    }


    void setAdRequest(Object requestObject) {
        // A non-null object of any other type throws ClassCastException; null is stored as null.
        this.mLvdoAdRequest = (LVDOAdRequest) requestObject;
    }

    void setAdSize(LVDOAdSize size) {
        this.mLvdoAdSize = size;
    }

    void setAdUnitID(String adUnit) {
        this.mAdUnitID = adUnit;
    }

    void setAuctionId(String auctionId) {
        this.mAuctionId = auctionId;
    }

    void setAuctionSecret(String auctionSecret) {
        this.auctionSecret = auctionSecret;
    }

    /**
     * @param listener the banner ad listener to set.
     */
    void setBannerAdListener(MediationBannerListener listener) {
        this.mBannerListener = listener;
    }

    void setCOPPAConfig(boolean COPPAEnable) {
        this.mCOPPAEnable = COPPAEnable;
    }

    public void setErrorCode(LVDOConstants.LVDOErrorCode mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public void setImpressionOrClickTrackingUrl(String impressionOrClickTrackingUrl) {
        this.impressionOrClickTrackingUrl = impressionOrClickTrackingUrl;
    }

    /**
     * @param listener the interstitial listener to set.
     */
    void setInterstitialListener(MediationInterstitialListener listener) {
        this.mInterstitialListener = listener;
    }

    void setIsFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    /**
     * @param mLVDOAdStatus the ad status to set
     */
    void setLVDOAdStatus(LVDOConstants.LVDOAdStatus mLVDOAdStatus) {
        this.mLVDOAdStatus = mLVDOAdStatus;
    }

    void setMainTrackingUrl(String mainTrackingUrl) {
        this.mTrk = mainTrackingUrl;
    }

    /**
     * @param mediaController the media controller
     */
    void setMediaController(MediaController mediaController) {
        this.mController = mediaController;
    }

    /**
     * @param listener the prerollVideoListener to set
     */
    void setPrerollVideoListener(MediationPrerollVideoListener listener) {
        this.mPrerollVideoListener = listener;
    }

    /**
     * @param mResponseTime the mResponseTime to set
     */
    void setResponseTime(long mResponseTime) {
        this.mResponseTime = mResponseTime;
    }

    void setRewardAdCompleteUrl(String rewardAdCompleteUrl) {
        this.mRewardAdCompleteUrl = rewardAdCompleteUrl;
    }

    /**
     * @param listener the rewardVideoListener to set.
     */
    void setRewardVideoListener(MediationRewardVideoListener listener) {
        this.mMediationRewardVideoListener = listener;
    }

    void setTrackerEndpoint(String trackerEndpoint) {
        this.trackerEndpoint = trackerEndpoint;
    }

    void setVideoUri(String uri) {
        mVideoUri = uri;
    }

    @Override
    public String toString() {
        return "Mediator(" + MediatorNames.getMediatorName(this)
                + ")  Priority: " + MediatorNames.getPriority(this)
                + "  Yield: " + MediatorNames.getYield(this)
                + "  Type: " + MediatorNames.getType(this)
                + "  Response Time: " + getResponseTime()
                + "  hasAd ->" + hasAd + "  isWinner -> " + isWinner()
                + "  AuctionId: " + mAuctionId
                + "  Status: " + mLVDOAdStatus;
    }

    /**
     * To be used by custom tracking URLS with measure
     */
    String getEnrichedTrackingUrl(final String measure) {
        // Works like the no-argument overload, except that MEASURE and the logged measure come
        // from the argument. mLVDOAdStatus is still dereferenced for STATUS, so it must already be
        // set.
        String ret = mTrk;

        if (ret.contains(PARTNER_ID))
            ret = ret.replace(PARTNER_ID, mPartner.getPartnerId());

        if (ret.contains(STATUS))
            ret = ret.replace(STATUS, mLVDOAdStatus.getStatus());

        if (ret.contains(MEASURE))
            ret = ret.replace(MEASURE, measure);

        if (ret.contains(RESPONSE_TIME))
            ret = ret.replace(RESPONSE_TIME, "" + mResponseTime);

        if (ret.contains(YIELD))
            ret = ret.replace(YIELD, "" + mPartner.getYield());

        ElmeliaLogger.i("auc_res", "" + getAuctionId() + "\t" + mPartner.getPartnerName() + "\t" + measure + "\t" + mResponseTime + "\t" + mPartner.getYield() + "\t" + mPartner.getPriority());

        ret = ret + "&pri=" + mPartner.getPriority() + "&v=2.8.5";
        return ret;
    }

    protected Application application;
    /**
     * Set through the package-level setters above; protected so that subclasses can call the
     * listeners directly.
     */
    protected MediationRewardVideoListener mMediationRewardVideoListener;
    protected MediationPrerollVideoListener mPrerollVideoListener;
    protected MediationInterstitialListener mInterstitialListener;
    protected MediationBannerListener mBannerListener;

    protected String mAdUnitID;
    protected LVDOAdRequest mLvdoAdRequest;

    /**
     * A single static comparator instance shared by every mediator for ordering partners.
     */
    protected static final Comparator<Partner> partnerComparator = new PartnerComparator();


}
