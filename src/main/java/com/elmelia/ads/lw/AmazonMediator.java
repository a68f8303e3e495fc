/*
 * Connects Amazon interstitial, rewarded and 300x250 ads to the Mediator framework. init
 * pre-fetches ads using the partner keys and floors it finds, and keeps them in two static
 * InterstitialAd slots. Later load calls reuse a slot when isAdReadyToShow finds its ad ready and
 * not showing, and report a load at once; otherwise they create and load a new ad. Rewarded ads
 * also use Amazon's InterstitialAd type. The show methods expect an earlier successful load and
 * report AD_EXPIRED when the slot holds no ready ad.
 */
package com.elmelia.ads.lw;

import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;

import java.util.List;

public class AmazonMediator extends Mediator {
	
	static final String TAG = "AmazonMediator";
	
	/**
	 * A floor in dollars times this gives Amazon's floor price in microdollars; for example 0.25
	 * becomes 250000, and the long cast drops any fraction.
	 */
	private static final long MICRODOLLARS_PER_DOLLAR = 1000000L;
	private static final String TEST_AMAZON_KEY = "YOUR_AMAZON_TEST_APP_KEY";
	
	/**
	 * These slots are static, so they are shared by every AmazonMediator and outlive the instance
	 * that filled them. That is how ads pre-fetched in init reach later load and show calls.
	 */
	private static InterstitialAd rewardedAd;
	private static InterstitialAd interstitialAd;

	public AmazonMediator(Partner partner, Context context) {
		super(partner, context);
	}
	
	/**
	 * Returns an empty string when the partner or its type is null, so the equals checks in
	 * isAdReadyToShow fall through to the superclass.
	 */
	private String getAdType() {
		if (mPartner != null && mPartner.getType() != null) {
			return mPartner.getType();
		}
		return "";
	}
	
	/**
	 * Overwrites the interstitial slot without checking it. The dummy listener reports nothing to
	 * mediation listeners, so the loaded ad just waits in the slot. Unlike loadInterstitialAd, the
	 * floor is always set here, even when it is 0.
	 */
	private void nativePrefetchInterstitial(final Context context, final String sdk_key, final float floor) {
	    ElmeliaLogger.d(TAG, "nativePrefetch interstitial. " +
	            "sdk_key: " + sdk_key +
	            " floor: " + floor);
	    setSdkKey(sdk_key);
        interstitialAd = new InterstitialAd(context);
        /*
         * dummy listener
         */
        interstitialAd.setListener(new AmazonDummyListener());
        AdTargetingOptions options = new AdTargetingOptions();
        options.setFloorPrice((long) (floor * MICRODOLLARS_PER_DOLLAR));
        interstitialAd.loadAd(options);
	}

	/**
	 * Pre-fetches a rewarded ad. Its onDone starts the interstitial pre-fetch only after this load
	 * ends, so the two requests run one after the other rather than together.
	 */
	private void nativePrefetchRewarded(final Context context, final String sdk_key, final float floor,
	        final String interstitialKey, final float interstitialFloor) {
	    ElmeliaLogger.d(TAG, "nativePrefetch rewarded. " +
	            "sdk_key: " + sdk_key +
	            " floor: " + floor);
	    setSdkKey(sdk_key);
	    rewardedAd = new InterstitialAd(context);
	    /*
	     * dummy listener
	     */
	    rewardedAd.setListener(new AmazonDummyListener() {
	        @Override
	        void onDone() {
	            // A null key means there was no interstitial partner to chain to, and an interstitial
	            // that a load has put in the slot meanwhile is kept.
	            if (interstitialKey != null && interstitialAd == null) {
	                // run again but for interstitials instead
	                nativePrefetchInterstitial(context, interstitialKey, interstitialFloor);
	            }
	        }
	    });
	    AdTargetingOptions options = new AdTargetingOptions();
	    options.setFloorPrice((long) (floor * MICRODOLLARS_PER_DOLLAR));
	    rewardedAd.loadAd(options);
	}

	/**
	 * The Amazon app key is set through the static AdRegistration, not per ad. Each load therefore
	 * sets it first, since partners may carry different keys.
	 */
	private void setSdkKey(final Partner partner) {
		AdRegistration.setAppKey(partner.getSdkKey());
	}
	
    private void setSdkKey(final String sdk_key) {
        AdRegistration.setAppKey(sdk_key);
    }

	/**
	 * Nothing is released here, so pre-fetched ads stay in their static slots.
	 */
	@Override
	protected void clear() {

	}

	@Override
	protected void init(final Context context, final List<Partner> adNetworks) {
		// A null or empty partner list skips both the testing switch and all pre-fetching.
		if (adNetworks != null && adNetworks.size() != 0) {
			/* testing disabled */
			AdRegistration.enableTesting(false);
			
			// native pre-fetch:
			// find params for rewarded & interstitials
			String r_sdk_key = null;
			// The scan keeps the last partner of each type; a later duplicate replaces the earlier
			// key and floor. Types other than rewardvideo and interstitial are ignored.
			float r_floor = 0;
			String i_sdk_key = null;
			float i_floor = 0;
			for (final Partner partner : adNetworks) {
			    if (partner.getType().equals("rewardvideo")) {
			        r_sdk_key = partner.getSdkKey();
			        r_floor = partner.getFloor();
			    } else if (partner.getType().equals("interstitial")) {
			        i_sdk_key = partner.getSdkKey();
			        i_floor = partner.getFloor();
			    }
			}
			// With both keys, the rewarded ad loads first and the interstitial is chained after
			// it. With only a rewarded key, a null interstitial key stops the chain. With only an
			// interstitial key, it loads directly.
			if (r_sdk_key != null && i_sdk_key != null) {
			    nativePrefetchRewarded(context, r_sdk_key, r_floor, i_sdk_key, i_floor);
			} else if (r_sdk_key != null) {
                nativePrefetchRewarded(context, r_sdk_key, r_floor, null, 0);
            } else if (i_sdk_key != null) {
                nativePrefetchInterstitial(context, i_sdk_key, i_floor);
			}
		}
	}

	/**
	 * The slot to check follows this mediator's partner type. Any other type, or a missing one,
	 * defers to the superclass.
	 */
	@Override
    protected boolean isAdReadyToShow() {

	    // ready if a loaded rewarded or interstitial object is available and not showing.

        if (getAdType().equals("interstitial")) {
            return interstitialAd != null && interstitialAd.isReady() && interstitialAd.isShowing() == false;
        }

        if (getAdType().equals("rewardvideo")) {
            return rewardedAd != null && rewardedAd.isReady() && rewardedAd.isShowing() == false;
        }

        return super.isAdReadyToShow();
    }

	/**
	 * Always false, whatever the ad type.
	 */
	@Override
	protected boolean isConcurrentRequestAllowed(final String adType) {
		/* Allow only single */
		return false;
	}

	@Override
	protected void loadInterstitialAd() {

		// The listener is built before the cache check so that the reuse path and the fresh-load
		// path both report through the same callbacks.
		setSdkKey(mPartner);
		final AdListener amazonAdListener = new AdListener() {
			@Override
			public void onAdCollapsed(final Ad ad) {
				ElmeliaLogger.d(TAG, "loadInterstitialAd. onAdCollapsed.");
			}

			@Override
			public void onAdDismissed(final Ad ad) {
				ElmeliaLogger.d(TAG, "loadInterstitialAd. onAdDismissed.");
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialDismissed(AmazonMediator.this, null);
				}
			}

			@Override
			public void onAdExpanded(final Ad ad) {
				ElmeliaLogger.d(TAG, "loadInterstitialAd. onAdExpanded. ");
			}

			@Override
			public void onAdFailedToLoad(final Ad ad, final AdError adError) {
				ElmeliaLogger.d(TAG, "loadInterstitialAd. onAdFailedToLoad. adError: " + adError.getMessage());
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialFailed(AmazonMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
				}
			}

			@Override
			public void onAdLoaded(final Ad ad, final AdProperties properties) {
				ElmeliaLogger.d(TAG, "loadInterstitialAd. onAdLoaded. ");
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialLoaded(AmazonMediator.this, ad);
				}
			}
		};
		
		// if an instance already exists...
		if (isAdReadyToShow()) {
            ElmeliaLogger.d(TAG, "loadInterstitialAd (found in cache) " +
                    "sdk_key: " + mPartner.getSdkKey() +
                    " floor: " + mPartner.getFloor());
            // Rebinding replaces the dummy or an earlier listener, so later dismiss events reach
            // this mediator's mInterstitialListener. onAdLoaded is then called directly with
            // nulls, so the listener hears of the load at once and receives a null ad.
            interstitialAd.setListener(amazonAdListener); // reset listener
            amazonAdListener.onAdLoaded(null, null);
            return; // older object still valid
        }

		// no instance, continue..
		interstitialAd = new InterstitialAd(mContext);
		ElmeliaLogger.d(TAG, "loadInterstitialAd. " +
                "sdk_key: " + mPartner.getSdkKey() +
                " floor: " + mPartner.getFloor());
		// A new ad replaces the old slot contents, so a stale ad that was not ready is dropped.
		interstitialAd.setListener(amazonAdListener);
		AdTargetingOptions options = new AdTargetingOptions();
		// A floor is applied only when it is positive; for example 1.5 becomes 1500000
		// microdollars, and 0 leaves the request without a floor.
		if (mPartner.getFloor() > 0) {
		    options.setFloorPrice((long) (mPartner.getFloor() * MICRODOLLARS_PER_DOLLAR));
		}
		interstitialAd.loadAd(options);
	}

	@Override
	protected void loadRewardedAd() {

		setSdkKey(mPartner);
        
		final AdListener amazonAdListener = new AdListener() {
			@Override
			public void onAdCollapsed(final Ad ad) {
				ElmeliaLogger.d(TAG, "loadRewardedAd. onAdCollapsed.");
			}

			@Override
			public void onAdDismissed(final Ad ad) {
				ElmeliaLogger.d(TAG, "loadRewardedAd. onRewardedVideoCompleted. onAdDismissed.");
				if (mMediationRewardVideoListener != null) {
				    // Every dismissal is reported as a completed video followed by a dismissal, so
				    // closing early also counts as completion here.
				    mMediationRewardVideoListener.onRewardedVideoCompleted(AmazonMediator.this, null);
					mMediationRewardVideoListener.onRewardedVideoDismissed(AmazonMediator.this, null);
				}
			}

			@Override
			public void onAdExpanded(final Ad ad) {
				ElmeliaLogger.d(TAG, "loadRewardedAd. onAdExpanded. ");
			}

			@Override
			public void onAdFailedToLoad(final Ad ad, final AdError adError) {
				ElmeliaLogger.d(TAG, "loadRewardedAd. onAdFailedToLoad. adError: " + adError.getMessage());
				if (mMediationRewardVideoListener != null) {
					mMediationRewardVideoListener.onRewardedVideoFailed(AmazonMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
				}
			}

			@Override
			public void onAdLoaded(final Ad ad, final AdProperties properties) {
				ElmeliaLogger.d(TAG, "loadRewardedAd. onAdLoaded. ");
				if (mMediationRewardVideoListener != null) {
					mMediationRewardVideoListener.onRewardedVideoLoaded(AmazonMediator.this, ad);
				}
			}
		};

		// if an instance already exists...
        if (isAdReadyToShow()) {
            ElmeliaLogger.d(TAG, "loadRewardedAd (found in cache) " +
                    "sdk_key: " + mPartner.getSdkKey() +
                    " floor: " + mPartner.getFloor());
            // Same reuse path as for interstitials: the listener is rebound to this mediator and a
            // load is reported at once with a null ad.
            rewardedAd.setListener(amazonAdListener); // reset listener
            amazonAdListener.onAdLoaded(null, null);
            return; // older object still valid
        }

        // no instance, continue..
		rewardedAd = new InterstitialAd(mContext);
        ElmeliaLogger.d(TAG, "loadRewardedAd. " +
                "sdk_key: " + mPartner.getSdkKey() +
                " floor: " + mPartner.getFloor());
        rewardedAd.setListener(amazonAdListener);
        AdTargetingOptions options = new AdTargetingOptions();
        // As with interstitials, a zero or negative floor is left off the request.
        if (mPartner.getFloor() > 0) {
            options.setFloorPrice((long) (mPartner.getFloor() * MICRODOLLARS_PER_DOLLAR));
        }
		rewardedAd.loadAd(options);
	}

	@Override
	protected void pause() {

	}

	@Override
	protected void resume() {

	}

	@Override
	protected void showBannerAd() {

	}

	@Override
	protected void showInterstitialAd() {
		
		// Readiness here ignores isShowing. onInterstitialShown fires right after showAd rather
		// than on an SDK display callback, and a null or unready slot is reported as AD_EXPIRED.
		if (interstitialAd != null && interstitialAd.isReady()) {
			
			interstitialAd.showAd();
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialShown(this, null);
			}
			
		} else {
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialFailed(this, null, LVDOConstants.LVDOErrorCode.AD_EXPIRED);
			}
		}
		
	}

	@Override
	protected void showNativeAd() {

		// A fresh AdLayout is created and loaded on every call. Nothing is cached, unlike the
		// interstitial and rewarded paths.
		setSdkKey(mPartner);

		// fixed 300x250 size
		final AdLayout adView = new AdLayout(mContext, AdSize.SIZE_300x250);
		
		final AdListener amazonAdListener = new AdListener() {
			@Override
			public void onAdCollapsed(final Ad ad) {
				ElmeliaLogger.d(TAG, "showBannerAd. onAdCollapsed");
			}

			@Override
			public void onAdDismissed(final Ad ad) {
				ElmeliaLogger.d(TAG, "onAdDismissed");
			}

			@Override
			public void onAdExpanded(final Ad ad) {
				ElmeliaLogger.d(TAG, "showBannerAd. onAdExpanded");
			}

			@Override
			public void onAdFailedToLoad(final Ad ad, final AdError adError) {
				ElmeliaLogger.d(TAG, "showBannerAd. onAdFailedToLoad. adError: " + adError.getMessage());
				if (mBannerListener != null) {
					mBannerListener.onBannerAdFailed(AmazonMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
				}
			}

			@Override
			public void onAdLoaded(final Ad ad, final AdProperties properties) {
				ElmeliaLogger.d(TAG, "showBannerAd. onAdLoaded. ");
				// The view is shown and handed on only when a banner listener exists; otherwise
				// the loaded ad is neither shown nor delivered.
				if (mBannerListener != null) {
					adView.showAd();
					mBannerListener.onBannerAdLoaded(AmazonMediator.this, adView);
				}
			}
		};
		adView.setListener(amazonAdListener);
		final AdTargetingOptions options = new AdTargetingOptions();
		// Same positive-only floor rule as the other load paths.
		if (mPartner.getFloor() > 0) {
			options.setFloorPrice((long) (mPartner.getFloor() * MICRODOLLARS_PER_DOLLAR));
		} 
		ElmeliaLogger.d(TAG, "showNative. " +
                "sdk_key: " + mPartner.getSdkKey() +
                " floor: " + mPartner.getFloor());
		adView.loadAd(options);
	}

	@Override
	protected void showPushdownAd() {

	}

	@Override
	protected void showRewardedAd() {
	    // no re-request here; the ad is expected to have been loaded in advance
		if (rewardedAd != null && rewardedAd.isReady()) {
			
			// The shown event is reported as soon as showAd returns. A null or unready slot
			// instead gets onRewardedVideoShownError with AD_EXPIRED.
			rewardedAd.showAd();
			
			if (mMediationRewardVideoListener != null) {
				mMediationRewardVideoListener.onRewardedVideoShown(this, null);
			}
			
		} else {
			if (mMediationRewardVideoListener != null) {
				mMediationRewardVideoListener.onRewardedVideoShownError(this, null, LVDOConstants.LVDOErrorCode.AD_EXPIRED);
			}
		}
		
	}

}
