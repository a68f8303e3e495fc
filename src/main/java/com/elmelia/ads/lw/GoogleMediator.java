/*
 * Adapts the Google Mobile Ads SDK to the Mediator base class, loading and showing
 * medium-rectangle banners (also used for native requests), interstitials, rewarded videos and
 * pre-roll video ads, and forwarding each SDK callback to the matching mediation listener.
 * Interstitial and rewarded loads sort the current and related partners by priority, try the
 * first, and on each load failure send a no-fill tracker and retry with the next. The interstitial
 * object, the rewarded object and the ad unit ids they were loaded with are static, so an ad
 * prefetched by nativePrefetch, or loaded by another instance, is reused by a later load.
 * getPartner maps such a cached unit id back to its partner. The COPPA setting read in the
 * constructor tags every request as child-directed or not.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleMediator extends Mediator {
	private static final String TAG = "GoogleMediator";
	private static final String TRUE = "True";
	private GoogleVideoController mVideoController;
	/**
	 * Shared by all instances: set by the prefetch chain and by loadRewardedInstances, and set to
	 * null after a shown ad is closed and destroyed.
	 */
	private static RewardedVideoAd mRewardedVideoAd;
	/**
	 * Set on the first onRewarded and not cleared anywhere in this class, so each mediator object
	 * reports completion at most once.
	 */
	private boolean isRewarded;
	private RewardItem rewardItem;
	/**
	 * Shared by all instances, like the rewarded object; loadInterstitialInstances reuses it
	 * whenever it is already loaded.
	 */
	private static InterstitialAd mInterstitialAd;

	/**
	 * Each holds the unit id that the matching static ad object was last asked to load, so a
	 * reused ad can be attributed to its partner through getPartner.
	 */
	private static String rewardedAdUnitId;
	private static String interstitialAdUnitId;

	/**
	 * Both onAdLeftApplication and onAdClicked can report one tap; this flag lets only the first
	 * reach the listener.
	 */
	private boolean isInterstitialClicked;

	// create a fake ad
	private String FAKE_REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
	private String FAKE_INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/8691691433";

	// create a fake ad
	private String FAKE_BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

	/**
	 * When true, the rewarded and interstitial constants above take the place of the partner's ids
	 * in init and in the two load paths.
	 */
	private boolean DO_FAKE_ADS = false;  // for debugging only

	/**
	 * Same one-click guard as the interstitial flag, for the banner listener.
	 */
	private boolean isBannerClicked;
	/**
	 * Either a new view or one taken from LVDOBannerPartnerHelper's cache, which is keyed by
	 * partner name.
	 */
	private AdView bannerAdView;

	/**
	 * Snapshot of the sorted partner list taken when a load starts, kept because the
	 * related-partner list is consumed during failover and getPartner still needs every candidate.
	 */
	private List<Partner> originalPartners = new ArrayList<>(3);
	/**
	 * Raw COPPA value; null means requests carry no child-directed tag, and otherwise only a
	 * case-insensitive match with "True" means child-directed.
	 */
	private String childTargeted;


	public GoogleMediator(Partner partner, Context context) {
		super(partner, context);
		ElmeliaLogger.d(TAG, "[new instantiation] GoogleMediator(parter, context)");

		// Read once here, so a COPPA value set on the request after construction is not seen by
		// this mediator.
		if(mLvdoAdRequest != null && mLvdoAdRequest.getCOPPAConfig() != null){
			childTargeted = mLvdoAdRequest.getCOPPAConfig();
		}
	}

	@Override
	protected void init(Context context, List<Partner> partners) {
		// A null or empty list leaves the SDK uninitialised and consent untouched.
		if(partners == null || partners.isEmpty()) {
			return;
		}

		try {
			// Only when the user may be in the EEA and no consent was recorded is the status set
			// to non-personalized; a consent error is logged and initialization still goes on.
			if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.UNKNOWN) {
				// If consent status is unknown and Google is using EU consent rules
				ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
			}
		} catch (Throwable t) {
			ElmeliaLogger.e(TAG, "init. failed to set GDPR consent status", t);
		}

        // Dedupe is by ad unit id, not app id: partners A(u1, rewardvideo), B(u1, interstitial)
        // and C(u2, inview) lead to two initialize calls, for A and C, and B is skipped.
        Set<String> distinctAdUnits = new HashSet<>(16);
		for(int i=0; i<partners.size(); i++) {
			Partner partner = partners.get(i);
            if (!distinctAdUnits.contains(partner.getAdUnitId())) {
                distinctAdUnits.add(partner.getAdUnitId());
                // Types other than these three are recorded in the set but cause no initialize
                // call.
                if (partner.getType().equals("rewardvideo")) {
                    MobileAds.initialize(context, DO_FAKE_ADS ? FAKE_REWARDED_AD_UNIT_ID : partner.getAppId());
                } else if(partner.getType().equals("interstitial")) {
                    MobileAds.initialize(context, DO_FAKE_ADS ? FAKE_INTERSTITIAL_AD_UNIT_ID : partner.getAppId());
                } else if(partner.getType().equals("inview")) {
                    MobileAds.initialize(context, partner.getAppId());
                }
                ElmeliaLogger.d(TAG, "init "+ partner.getPartnerName()+" "+partner.getType()+" adUnitId: "+partner.getAdUnitId());
            }
		} // for
	}

	protected void clear() {
	}

	@Override
	protected boolean isGDPRReady() {
		return true;
	}

	@Override
	protected void pause() {
		// Each object is paused in its own try, so a failure on the rewarded ad still lets the
		// banner pause.
		if(mRewardedVideoAd != null) {
			try {
				mRewardedVideoAd.pause(mContext);
			} catch(Exception e) {
				ElmeliaLogger.e(TAG, "google rewarded pause failed: "+e);
			}
		}
		if(bannerAdView != null) {
			try {
				bannerAdView.pause();
			} catch(Exception e) {
				ElmeliaLogger.e(TAG, "google banner pause failed: "+e);
			}
		}
	}

	@Override
	protected void resume() {
		// Mirrors pause: the two resumes are independent, and each failure is only logged.
		if(mRewardedVideoAd != null) {
			try {
				mRewardedVideoAd.resume(mContext);
			} catch(Exception e) {
				ElmeliaLogger.e(TAG, "google rewarded resume failed: "+e);
			}
		}
		if(bannerAdView != null) {
			try {
				bannerAdView.resume();
			} catch(Exception e) {
				ElmeliaLogger.e(TAG, "google banner resume failed: "+e);
			}
		}
	}

	@Override
	protected void showBannerAd() {

		// Captured before the cache check; it is used only when a new AdView has to be built.
		final String adUnitId = mPartner.getAdUnitId();

		final AdListener listener = new AdListener() {
			@Override
			public void onAdClosed() {
				if (mBannerListener != null) {
					mBannerListener.onBannerAdClosed(GoogleMediator.this, bannerAdView);
					ElmeliaLogger.d(TAG, "banner onAdClosed()");
				}
			}

			@Override
			public void onAdFailedToLoad(int googleErrorNum) {
				if (mBannerListener != null) {
					mBannerListener.onBannerAdFailed(GoogleMediator.this, bannerAdView, GoogleMediatorHelper.errorCodeFrom(googleErrorNum));
					ElmeliaLogger.d(TAG, "banner onAdFailedToLoad()");
				}
			}

			@Override
			public void onAdLeftApplication() {
				ElmeliaLogger.d(TAG, "banner onAdLeftApplication()");
				// A tap that leaves the app is counted as a click here, and the shared flag keeps
				// onAdClicked from reporting it again.
				if (mBannerListener != null && !isBannerClicked) {
					isBannerClicked = true;
					mBannerListener.onBannerAdClicked(GoogleMediator.this, bannerAdView);
				}
			}

			@Override
			public void onAdOpened() {
				ElmeliaLogger.d(TAG, "banner onAdOpened()");
			}

			@Override
			public void onAdLoaded() {
				ElmeliaLogger.d(TAG, "banner onAdLoaded()");
				// Save the Ad View into the memory
				LVDOBannerPartnerHelper.put(mPartner.getPartnerName(), bannerAdView);
				if (mBannerListener != null) {
					mBannerListener.onBannerAdLoaded(GoogleMediator.this, bannerAdView);
				}
			}

			@Override
			public void onAdClicked() {
				if (mBannerListener != null && !isBannerClicked) {
					isBannerClicked = true;
					mBannerListener.onBannerAdClicked(GoogleMediator.this, bannerAdView);
					ElmeliaLogger.d(TAG, "banner onAdClicked()");
				}
			}

			@Override
			public void onAdImpression() {
				ElmeliaLogger.d(TAG, "banner onAdImpression()");
			}

		}; // listener

		try {

			// Any error here, such as a cached view that is not an AdView, is logged and falls
			// through to building a fresh banner.
			View cachedBannerView = LVDOBannerPartnerHelper.get(mPartner.getPartnerName());

			if(cachedBannerView != null) {
				ElmeliaLogger.d(TAG, "BannerCache. found banner view in cache: "+cachedBannerView+" for key: "+mPartner.getPartnerName());
				bannerAdView = (AdView) cachedBannerView;
				// The cached view's listener is replaced so its later callbacks reach this
				// mediator, and onAdLoaded is then fired at once instead of waiting for the SDK.
				bannerAdView.setAdListener(listener);
				listener.onAdLoaded();
				return;
			}
		} catch(Throwable t) {
			ElmeliaLogger.e(TAG, "cached native ad failed: "+t);
		}

		bannerAdView = new AdView(mContext);
		bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		bannerAdView.setAdUnitId(adUnitId);
		// Video creatives in the banner start muted.
		bannerAdView.getVideoController().mute(true);
		bannerAdView.setAdListener(listener);

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// The banner's request carries the first test device and the same child-directed tag as
		// getAdRequest.
		if(mLvdoAdRequest != null && mLvdoAdRequest.getTestDevices() != null && !mLvdoAdRequest.getTestDevices().isEmpty()) {
				// Only the first test device in the set is added to the banner request.
				adRequestBuilder.addTestDevice(mLvdoAdRequest.getTestDevices().iterator().next());
		}
		if(childTargeted != null) {
			adRequestBuilder.tagForChildDirectedTreatment(childTargeted.equalsIgnoreCase(TRUE));
		}
		// start the loading resources
		bannerAdView.loadAd(adRequestBuilder.build());
	}

	@Override
	protected void showNativeAd() {
		ElmeliaLogger.d(TAG, "showNativeAd() AD Id : "+mPartner.getAdUnitId());

		// Native requests take the banner path, so they get the same medium-rectangle AdView and
		// report through the banner listener.
		showBannerAd();
	}

	protected void loadInterstitialAd() {
	    // Start of the whole waterfall; every no-fill tracker reports the time elapsed since this
	    // point, not since its own attempt.
	    startTime = System.currentTimeMillis();
		// Example: mPartner P2 and related [P1, P3], where the comparator orders P1, P2, P3: after
		// sorting the list is [P1, P2, P3], mPartner becomes P1 and [P2, P3] remain for failover.
		getRelatedPartners().add(mPartner);
		Collections.sort(getRelatedPartners(), partnerComparator);
        // Appended on each call, so the snapshot grows if one mediator loads more than once.
        originalPartners.addAll(getRelatedPartners());
		mPartner = getRelatedPartners().removeFirst();

		for(Partner partner : originalPartners) {
			ElmeliaLogger.d(TAG, "loadInterstitialAd. instance: "+ partner.getType()+ " "+partner.getPartnerName()+" "+partner.getPartnerId()+" "+partner.getAdNetworkId());
		}

		loadInterstitialInstances();
	}

	private void loadInterstitialInstances() {
		ElmeliaLogger.d(TAG, "loadInterstitialInstances() number of instances: "+originalPartners.size());

		// Taken from mPartner when this attempt starts, so each recursive retry builds a request
		// for the partner that was just popped.
		final String adUnitId = DO_FAKE_ADS ? FAKE_INTERSTITIAL_AD_UNIT_ID : mPartner.getAdUnitId();

		final AdListener listener = new AdListener() {
			@Override
			public void onAdClosed() {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdClosed()");
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialDismissed(GoogleMediator.this, mInterstitialAd);
				}
			}

			@Override
			public void onAdFailedToLoad(int googleErrorNum) {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdFailedToLoad() googleErrorNum: "+
						googleErrorNum +" adUnitId: "+mPartner.getAdUnitId());
                // Example with [P1, P2, P3]: P1 fails, so P1 gets a no-fill and P2 is tried; P2
                // fails, so P3 is tried; P3 fails with the list empty, so onInterstitialFailed
                // fires with INTERNAL_ERROR and P3 gets no no-fill tracker.
                if (getRelatedPartners().size() > 0) {
                    ElmeliaLogger.i(TAG, "onAdFailedToLoad() sent no-fill for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    sendNoFillTracker(mContext, GoogleMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                    mPartner = getRelatedPartners().removeFirst();
                    ElmeliaLogger.i(TAG, "onAdFailedToLoad() make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    loadInterstitialInstances();
                } else if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialFailed(GoogleMediator.this,
                            mInterstitialAd, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
				}
			}

			@Override
			public void onAdLeftApplication() {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdLeftApplication()");
				if (mInterstitialListener != null && !isInterstitialClicked) {
					isInterstitialClicked = true;
					mInterstitialListener.onInterstitialClicked(GoogleMediator.this, mInterstitialAd);
				}
			}

			@Override
			public void onAdOpened() {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdOpened()");
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialShown(GoogleMediator.this, mInterstitialAd);
				}
			}

			@Override
			public void onAdLoaded() {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdLoaded()");
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialLoaded(GoogleMediator.this, mInterstitialAd);
				}
			}

			@Override
			public void onAdClicked() {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdClicked()");
				if (mInterstitialListener != null && !isInterstitialClicked) {
					isInterstitialClicked = true;
					mInterstitialListener.onInterstitialClicked(GoogleMediator.this, mInterstitialAd);
				}
			}

			@Override
			public void onAdImpression() {
				ElmeliaLogger.i(TAG, "loadInterstitialAd onAdImpression()");
			}

		}; // listener

		// A shared ad that is already loaded, from a prefetch or an earlier load, is taken over:
		// mPartner is switched to the partner owning that unit, the listener is replaced and
		// success is reported without a request.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mPartner = getPartner(interstitialAdUnitId);
            mInterstitialAd.setAdListener(listener);
			listener.onAdLoaded();
			ElmeliaLogger.i(TAG, "loadInterstitialAd: has cached interstitial ad");
		} else {
			// A new object for each attempt, because an InterstitialAd accepts its ad unit id only
			// once.
			mInterstitialAd = new InterstitialAd(mContext);
			interstitialAdUnitId = adUnitId;
			mInterstitialAd.setAdUnitId(adUnitId);
			mInterstitialAd.setImmersiveMode(true);
			mInterstitialAd.setAdListener(listener);
			ElmeliaLogger.i(TAG, "loadInterstitialAd adUnitId: "+adUnitId);
			mInterstitialAd.loadAd(getAdRequest());
		}
	}

    /**
     * prefetches native ad
     * @param context
     * @param partners - list of partners where this method picks up the partner with the highest priority first
     */
    private void nativelyPrefetchInterstitial(final Context context, final LinkedList<Partner> partners) {

        // An empty list ends the prefetch chain quietly; nothing reports a final failure.
        if(partners.size() == 0) {
            return;
        }

        // Popped before the loaded check, so if an ad is already loaded this partner is dropped
        // without an attempt.
        final Partner partner = partners.removeFirst();

        // A loaded interstitial is kept, so nothing is fetched and a ready ad is never replaced.
        // Otherwise a new object is made, since an ad unit id can be set only once on each.
        mInterstitialAd = mInterstitialAd == null || !mInterstitialAd.isLoaded() ? new InterstitialAd(context) : mInterstitialAd;

        if(!mInterstitialAd.isLoaded()) {
            // Only failure is handled, by recursing on the remaining list, so partners are tried
            // in priority order until one loads; a success stays in the static field for
            // loadInterstitialInstances to pick up.
            mInterstitialAd.setAdListener(new GoogleDummyInterstitialAdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    ElmeliaLogger.d(TAG, "nativelyPrefetchInterstitial. onAdFailedToLoad: "+errorCode+" ad unit id: "+interstitialAdUnitId);
                    // let's try data from the next partner
                    nativelyPrefetchInterstitial(context, partners);
                }
            });
            ElmeliaLogger.d(TAG, "nativelyPrefetchInterstitial. ad unit id: "+partner.getAdUnitId());
            interstitialAdUnitId = partner.getAdUnitId();
            mInterstitialAd.setAdUnitId(interstitialAdUnitId);
            mInterstitialAd.setImmersiveMode(true);
            mInterstitialAd.loadAd(getAdRequest());
        }
    }

	@Override
	protected void showInterstitialAd() {
		// If no ad is loaded, the call does nothing and no listener callback fires.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	protected void loadPreRollAd() {
		// Only secure URLs are used; otherwise the pre-roll fails at once with SECURITY_ERROR.
		if(mPartner.isAdURLSecure()) {
			ElmeliaLogger.v(TAG, "Preroll Google AD URL..." + mPartner.getAdURLSecure());
			final String finalAdUrl;
			String adURLSecure=mPartner.getAdURLSecure();

			if(childTargeted != null) {
				// "True" in any case appends "&tfcd=1", and any other value appends "&tfcd=0"; the
				// ampersand means the stored URL is expected to already carry a query string.
				adURLSecure = adURLSecure + "&tfcd=" + (childTargeted.equalsIgnoreCase(TRUE) ? 1 : 0);
			}
			ElmeliaLogger.v(TAG, "Preroll Google AD URL child Targeted..." + adURLSecure);
			finalAdUrl = adURLSecure;

			// The controller is created on the main thread, so mVideoController stays null until
			// the posted runnable runs; showPreRollAd reports INTERNAL_ERROR if it is called
			// before that.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					mVideoController = new GoogleVideoController(mContext, finalAdUrl);
					ElmeliaPrerollAdListener listener = new ElmeliaPrerollAdListener(GoogleMediator.this, mPartner, mPrerollVideoListener);
					mVideoController.setAdListener(listener);
				}
			});
		} else {
			mPrerollVideoListener.onPrerollAdFailed(GoogleMediator.this, getView(), LVDOConstants.LVDOErrorCode.SECURITY_ERROR);
		}
	}

	@Override
	protected void showPreRollAd(PreRollVideoAd view) {
		// Any earlier children of the container are removed before the controller is added; a null
		// container makes this a no-op with no failure callback.
		if(view != null) {
			view.removeAllViews();
			if(mVideoController != null) {
				view.addView(mVideoController);
				mVideoController.startToPlayAd();
			} else {
				ElmeliaLogger.d(TAG, "Google Video Controller is not available to play ad...");
				mPrerollVideoListener.onPrerollAdFailed(GoogleMediator.this, getView(), LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
			}
		}
	}

	@Override
	protected void showPushdownAd() {
	}

	@Override
	protected void loadRewardedAd() {
		startTime = System.currentTimeMillis();

		try {
			// The user id is set only when it is non-empty; any error here is logged and the load
			// goes on.
			if (!TextUtils.isEmpty(Chocolate.getUserId(mContext))) {
				MobileAds.getRewardedVideoAdInstance(mContext).setUserId(Chocolate.getUserId(mContext));
			}
		} catch(Throwable t) {
			ElmeliaLogger.e(TAG, "", t);
		}

        // Same merge, sort and pop as loadInterstitialAd, so mPartner becomes the highest-priority
        // candidate and the rest wait for failover.
        getRelatedPartners().add(mPartner);
        Collections.sort(getRelatedPartners(), partnerComparator);
        originalPartners.addAll(getRelatedPartners());
        mPartner = getRelatedPartners().removeFirst();
        for(Partner partner : originalPartners) {
            ElmeliaLogger.d(TAG, "loadRewardedAd. instance: " + partner.getType() + " " + partner.getPartnerName() + " " + partner.getPartnerId() + " " + partner.getAdNetworkId());
        }

        loadRewardedInstances();
	}

	private void loadRewardedInstances() {

        ElmeliaLogger.d(TAG, "loadRewardedInstances() number of instances: " + originalPartners.size());

		// Read from mPartner each time, so every retry requests the newly popped partner's unit.
		final String adUnitId = DO_FAKE_ADS ? FAKE_REWARDED_AD_UNIT_ID : mPartner.getAdUnitId();

		RewardedVideoAdListener listener = new RewardedVideoAdListener() {
			@Override public void onRewardedVideoAdLoaded() {
				ElmeliaLogger.i(TAG, "onRewardedVideoAdLoaded()");
				if(mMediationRewardVideoListener != null) {
					mMediationRewardVideoListener.onRewardedVideoLoaded(GoogleMediator.this, mRewardedVideoAd);
				}
			}

			@Override public void onRewardedVideoAdOpened() {
				ElmeliaLogger.i(TAG, "onRewardedVideoAdOpened()");
				if(mMediationRewardVideoListener != null) {
					mMediationRewardVideoListener.onRewardedVideoShown(GoogleMediator.this, mRewardedVideoAd);
				}
			}

			@Override public void onRewardedVideoStarted() {
				ElmeliaLogger.i(TAG, "onRewardedVideoStarted()");
			}

			@Override public void onRewardedVideoAdClosed() {
				ElmeliaLogger.i(TAG, "onRewardedVideoAdClosed()");
				if(mMediationRewardVideoListener != null) {
					mMediationRewardVideoListener.onRewardedVideoDismissed(GoogleMediator.this, mRewardedVideoAd);
				}
				// The shown ad is destroyed and the shared field is nulled, so the next load or
				// prefetch starts from a fresh instance instead of reusing a shown one.
				if(mRewardedVideoAd != null) {
					try {
						mRewardedVideoAd.destroy(mContext);
						mRewardedVideoAd = null;
						ElmeliaLogger.d(TAG, "onRewardedVideoAdClosed Rewarded Ad Destroyed");
					} catch(Exception e) {
						ElmeliaLogger.e(TAG, "onRewardedVideoAdClosed destroy failed: ", e);
					}
				}
			}

			@Override public void onRewarded(RewardItem item) {
				ElmeliaLogger.i(TAG, "onRewarded() isRewarded: "+isRewarded+ " rewardItem: "+item+" mMediationRewardVideoListener: "+mMediationRewardVideoListener);

				if(item != null) {
					// A null item keeps any earlier reward, but the listener is still told of
					// completion, and it is always passed null rather than the item.
					rewardItem = item;
				}

				if ((mMediationRewardVideoListener != null) && !isRewarded) {
					isRewarded = true;
					mMediationRewardVideoListener.onRewardedVideoCompleted(GoogleMediator.this, null);
				}
			}

			@Override public void onRewardedVideoCompleted() {
				ElmeliaLogger.i(TAG, "onRewardedVideoCompleted() isRewarded: "+isRewarded+" rewardItem: "+rewardItem);
			}

			@Override public void onRewardedVideoAdLeftApplication() {
				ElmeliaLogger.i(TAG, "onRewardedVideoAdLeftApplication()");
			}

			@Override public void onRewardedVideoAdFailedToLoad(int googleErrorNum) {
				ElmeliaLogger.i(TAG, "onRewardedVideoAdFailedToLoad() googleErrorNum: "+googleErrorNum + " adUnitId: "+mPartner.getAdUnitId());
                // Same waterfall as the interstitial path, but the final failure passes the Google
                // error code through GoogleMediatorHelper instead of a fixed INTERNAL_ERROR.
                if (getRelatedPartners().size() > 0) {
                    ElmeliaLogger.i(TAG, "onRewardedVideoAdFailedToLoad() sent no-fill for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    sendNoFillTracker(mContext, GoogleMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                    mPartner = getRelatedPartners().removeFirst();
                    ElmeliaLogger.i(TAG, "onRewardedVideoAdFailedToLoad() make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    loadRewardedInstances();
                } else if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.onRewardedVideoFailed(GoogleMediator.this,
                            mRewardedVideoAd, GoogleMediatorHelper.errorCodeFrom(googleErrorNum));
                }
			}
		}; // rewarded video listener

		// A loaded shared rewarded ad is reused: mPartner is mapped from rewardedAdUnitId, the
		// listener is replaced and success is reported at once.
		if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
			mPartner = getPartner(rewardedAdUnitId);
			mRewardedVideoAd.setRewardedVideoAdListener(listener);
			listener.onRewardedVideoAdLoaded();
			ElmeliaLogger.d(TAG, "loadRewardedAd() native ad already loaded; use it.");
		} else {
			rewardedAdUnitId = adUnitId;
			mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
			// The listener is attached before loadAd, so callbacks from this request reach it.
			mRewardedVideoAd.setRewardedVideoAdListener(listener);
			ElmeliaLogger.i(TAG, "loadRewardedAd: "+adUnitId);
			mRewardedVideoAd.loadAd(adUnitId, getAdRequest());
		}

	}

	private AdRequest getAdRequest(){
		// Three outcomes: null gives an untagged request, "True", "true" or "TRUE" gives
		// child-directed true, and any other value, such as "no", gives false.
		if(childTargeted != null) {
			if(childTargeted.equalsIgnoreCase(TRUE)) {
				return new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
			}
			return new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
		}
		return new AdRequest.Builder().build();
	}

	@Override
	protected void showRewardedAd() {
		if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
			ElmeliaLogger.i(TAG, " showRewardedAd()");
			mRewardedVideoAd.show();
		}
	}

	@Override
	protected boolean isConcurrentRequestAllowed(String newAdType) {
		// Rewarded requests are allowed only while this mediator is not prefetching; every other
		// type is always allowed.
		if(newAdType.equals("rewardvideo")) {
			return !isPrefetch();
		}
		return true;
	}

	@Override
	protected void nativePrefetch(Context context, List<Partner> partners) {
		// Example: partners [R2, I1, R1, V1] of types rewardvideo, interstitial, rewardvideo and
		// inview become rewarded [R1, R2] after sorting and interstitial [I1]; the inview group is
		// built but never prefetched.
		Map<String, LinkedList<Partner>> typePriorityMap = new HashMap<>(3);

		// group partners by ad type; each group is sorted by priority below
		for(Partner partner : partners) {
			LinkedList<Partner> list = typePriorityMap.get(partner.getType());
			list = list == null ? new LinkedList<Partner>() : list;
			list.add(partner);
			typePriorityMap.put(partner.getType(), list);
		}

		LinkedList<Partner> rewardedList = typePriorityMap.get("rewardvideo");
		if(rewardedList != null && rewardedList.size() > 0) {
			Collections.sort(rewardedList, partnerComparator);
			// Each chain runs on the UI thread, where the SDK ad objects are created and loaded.
			LVDOAdUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					nativelyPrefetchRewarded(context, rewardedList);
				}
			});
		}

		LinkedList<Partner> interstitialList = typePriorityMap.get("interstitial");
		if(interstitialList != null && interstitialList.size() > 0) {
			Collections.sort(interstitialList, partnerComparator);
			LVDOAdUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					nativelyPrefetchInterstitial(context, interstitialList);
				}
			});
		}

	}

	/**
	 * prefetches native ad
	 *
	 * @param context
	 * @param partners - list of partners where this method picks up the partner with the highest priority first
	 */
	private void nativelyPrefetchRewarded(final Context context, final LinkedList<Partner> partners) {

		// An empty list ends the chain with no callback.
		if(partners.size() == 0) {
			return;
		}

		final Partner partner = partners.removeFirst();

		// The existing object is kept, since the rewarded loadAd takes the unit id on each call.
		mRewardedVideoAd = mRewardedVideoAd == null ? MobileAds.getRewardedVideoAdInstance(context) : mRewardedVideoAd;

		// If an ad is already loaded, the popped partner is dropped and the chain stops.
		if(!mRewardedVideoAd.isLoaded()) {
			// Only failure is handled, by trying the next partner; a success is left in the static
			// field for loadRewardedInstances to reuse.
			mRewardedVideoAd.setRewardedVideoAdListener(new GoogleDummyRewardedAdListener() {

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					ElmeliaLogger.d(TAG, "nativelyPrefetchRewarded. onRewardedVideoAdFailedToLoad: "+errorCode+" ad unit id: "+rewardedAdUnitId);
					// let's try data from the next partner in the list
					nativelyPrefetchRewarded(context, partners);
				}
			});
			ElmeliaLogger.d(TAG, "nativelyPrefetchRewarded. ad unit id: "+partner.getAdUnitId());
			rewardedAdUnitId = partner.getAdUnitId();
			mRewardedVideoAd.loadAd(partner.getAdUnitId(), getAdRequest());
		}
	}

	private String getAdType() {
		// Returns an empty string when there is no partner or type, so isAdReadyToShow falls
		// through to the superclass check.
		return mPartner != null && mPartner.getType() != null ? mPartner.getType() : "";
	}

	private boolean hasFullScreenAd(boolean forRewarded) {
		boolean hasAd = false;
		if(forRewarded) {
			// Equivalent to "the shared object exists and reports loaded", so an ad loaded by
			// another instance or by a prefetch counts.
			hasAd = mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded() ? false : true;
		} else {
			hasAd = mInterstitialAd == null || !mInterstitialAd.isLoaded() ? false : true;
		}
		return hasAd;
	}

	@Override
	protected boolean isAdReadyToShow() {
		// Only interstitial and rewarded readiness comes from the shared SDK objects; every other
		// type defers to Mediator.
		if(getAdType().equals("interstitial")) {
			return hasFullScreenAd(false);
		} else if(getAdType().equals("rewardvideo")) {
			return hasFullScreenAd(true);
		}
		return super.isAdReadyToShow();
	}

    private Partner getPartner(String unitId) {
        // The null check on unitId covers a reuse before any load has recorded a unit id; mPartner
        // is returned unchanged then.
        if (originalPartners == null || unitId == null) {
            return mPartner;
        }
        for(Partner partner : originalPartners) {
           // The "" + prefix turns a null partner unit id into the text "null" instead of
           // throwing; the first match in the snapshot wins, and with no match mPartner is kept.
           if (unitId.equals("" + partner.getAdUnitId())) {
                ElmeliaLogger.d(TAG, "found cached " + partner.getPartnerName() + " " + partner.getType() + " " + partner.getPartnerId() + " " + partner.getAdUnitId());
               return partner;
            }
        }
        return mPartner;
    }

}
