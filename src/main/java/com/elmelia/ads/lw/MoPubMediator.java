package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.elmelia.ads.lw.mopub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoPubMediator extends Mediator {

	/**
	 * These test ad unit ids are never read by the code shown here.
	 */
	private static final String TEST_INTERSTITIAL_AD_UNIT_ID = "d437d960876d435a964352e3bc55f6db";
	private static final String TEST_REWARDED_AD_UNIT_ID = "2abd0875d94149fd86c39ade02a6fce5";

	private static final String FALSE = "False";

	private MoPubNative moPubNative;

	private Location mLocation;
	/**
	 * The interstitial and its ad unit id are static, so a ready ad loaded by one mediator
	 * instance can be reused by a later one through the cache path in loadInterstitialInstances.
	 */
	private static MoPubInterstitial mInterstitial;
	private String mAge;
	private String mGender;
	private String mMaritalStatus;

	private static final String M_AGE = "m_age:";
	private static final String M_GENDER = ",m_gender:";
	private static final String M_MARITAL = ",m_marital:";

	static final String TAG = "MoPubMediator";
	private static String interstitialAdUnitId;

	/**
	 * This list only grows: each load call appends the sorted partner list, and getPartner
	 * searches it in order, so the first match wins.
	 */
	private List<Partner> originalPartners = new ArrayList<>(3);

	public MoPubMediator(Partner partner, Context context) {
		super(partner, context);
	}

	/**
	 * Set demographic characteristics for the ad.
	 */
	private void setDemographics() {
		// With no request, the demographic fields keep whatever values they last held, which may
		// be null.
		if (mLvdoAdRequest == null) {
			return;
		}

		setLocation();
		setAge();
		setMaritalStatus();
		setGender();
	}

	/**
	 * Female maps to "f", male to "m", anything else to "other".
	 * */
	private void setGender() {
		if (mLvdoAdRequest.getGender() != null) {
			switch (mLvdoAdRequest.getGender()) {
				case FEMALE:
					mGender = "f";
					break;
				case MALE:
					mGender = "m";
					break;
				default:
					mGender = "other";
					break;
			}
		}
	}

	@Override
	protected void clear() {
		if (moPubNative != null) {
			moPubNative.destroy();
		}
	}

	@Override
	protected void showNativeAd() {
		// get demographic characteristics
		setDemographics();

		// get ad unit id
		String adUnitId = mPartner.getAdUnitId();

		ElmeliaLogger.d(TAG, "showNativeAd. ad id: " + adUnitId);

		// Set up a native ad stream.
		MoPubNativeAdListener moPubAdListener = new MoPubNativeAdListener(MoPubMediator.this, mPartner, mBannerListener);
		moPubNative = new MoPubNative(mContext, adUnitId, moPubAdListener);

		// Set up static ad renderering.
		ViewBinder staticViewBinder = new ViewBinder.Builder(R.layout.static_ad_list_item)
				.mainImageId(R.id.native_image_layout)
				.build();

		MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
				staticViewBinder);
		moPubNative.registerAdRenderer(staticNativeAdRenderer);

		// Set up video ad rendering.
		MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(R.layout.video_ad_list_item).mediaLayoutId(R.id.native_media_layout).build();

		MoPubVideoNativeAdRenderer videoNativeAdRenderer = new MoPubVideoNativeAdRenderer(mediaViewBinder);
		moPubNative.registerAdRenderer(videoNativeAdRenderer);

		// Create asset list with which to request static and video ads.
		final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.MAIN_IMAGE);

		// Build the request parameters and kick off an ad request.
		RequestParameters requestParameters;

		// Keywords and location are sent only when the COPPA setting is "False", compared without
		// case. Any other value sends only the desired assets. The result reads, for example,
		// "m_age:25,m_gender:f,m_marital:single"; fields that were never set appear as "null".
		if (mLvdoAdRequest != null && mLvdoAdRequest.getCOPPAConfig().equalsIgnoreCase(FALSE)) {
			ElmeliaLogger.v(TAG, M_AGE + mAge + M_GENDER + mGender + M_MARITAL + mMaritalStatus);

			requestParameters = new RequestParameters.Builder()
					.location(mLocation)
					.keywords(M_AGE + mAge + M_GENDER + mGender + M_MARITAL + mMaritalStatus)
					.desiredAssets(desiredAssets)
					.build();
		} else {
			requestParameters = new RequestParameters.Builder()
					.desiredAssets(desiredAssets)
					.build();
		}

		// The outcome arrives asynchronously on MoPubNativeAdListener and not here.
		moPubNative.makeRequest(requestParameters);
	}

	private MoPubInterstitial.InterstitialAdListener mopubInterstitialListener = new MoPubInterstitial.InterstitialAdListener() {

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialLoaded(MoPubMediator.this, interstitial);
			}
		}

		// Waterfall step: while related partners remain, report a no-fill for the current one with
		// the elapsed time since the load started, then move to the next partner. The caller sees
		// a failure only after every partner has failed, and then with the error of the last one.
		void failed(LVDOConstants.LVDOErrorCode code) {
			if (getRelatedPartners().size() > 0) {
				ElmeliaLogger.i(TAG, "onInterstitialFailed() sent no-fill for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
				// The elapsed milliseconds are cast to int, so a wait of about 24.8 days or more
				// would wrap around.
				sendNoFillTracker(mContext, MoPubMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));

				// make another attempt here
				mPartner = getRelatedPartners().removeFirst();
				ElmeliaLogger.i(TAG, "onInterstitialFailed() make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
				loadInterstitialInstances();
			} else {
				if (mInterstitialListener != null) {
					mInterstitialListener.onInterstitialFailed(MoPubMediator.this, null, code);
				}
			}
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {

			// destroy the failed interstitial before mapping the error
			if (interstitial != null) {
				// The failed instance is destroyed before the retry, which replaces the static
				// mInterstitial with a new one.
				destroyInterstitial(interstitial);
				ElmeliaLogger.d(TAG, "onInterstitialFailed");
			}

			// WARMUP is reported as NO_FILL together with the fill errors. Error codes not listed
			// here become INTERNAL_ERROR.
			switch (errorCode) {
				case NO_CONNECTION:
				case NETWORK_TIMEOUT:
					failed(LVDOConstants.LVDOErrorCode.NETWORK_ERROR);
					break;
				case SERVER_ERROR:
					failed(LVDOConstants.LVDOErrorCode.INVALID_REQUEST);
					break;
				case NETWORK_NO_FILL:
				case NO_FILL:
				case WARMUP:
					failed(LVDOConstants.LVDOErrorCode.NO_FILL);
					break;
				default:
					failed(LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
					break;
			}
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialShown(MoPubMediator.this, interstitial);
			}
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialClicked(MoPubMediator.this, interstitial);
			}
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			if (mInterstitialListener != null) {
				mInterstitialListener.onInterstitialDismissed(MoPubMediator.this, interstitial);
			}

			// release the dismissed interstitial
			if (interstitial != null) {
				// The dismissed interstitial is destroyed, so the cached reference no longer holds
				// a showable ad and the next load builds a new instance.
				destroyInterstitial(interstitial);
				ElmeliaLogger.d(TAG, "onInterstitialDismissed.  interstitial destroyed. same? " + isSame(mInterstitial, interstitial) + " isReady?: " + (interstitial != null ? interstitial.isReady() : false));
			}
		}

		// whether both interstitials are non-null and equal
		boolean isSame(MoPubInterstitial interstitial1, MoPubInterstitial interstitial2) {
			return (interstitial1 != null && interstitial2 != null && interstitial1.equals(interstitial2));
		}

	};

	////////////////////////////////////////////////////////////////////////////
	// REWARDED VIDEO
	////////////////////////////////////////////////////////////////////////////
	// keep a ref to MoPub's rewarded video listener
	private MoPubRewardedVideoListener moPubRewardedVideoListener = new MoPubRewardedVideoListener() {

		@Override
		public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
			ElmeliaLogger.d(TAG, "onRewardedVideoLoadSuccess");
			if (mMediationRewardVideoListener != null) {
				// Rewarded callbacks pass null as the ad object, because the MoPub rewarded API
				// here works by ad unit id and not by an instance.
				mMediationRewardVideoListener.onRewardedVideoLoaded(MoPubMediator.this, null);
			}
		}

		@Override
		public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
			ElmeliaLogger.d(TAG, "onRewardedVideoLoadFailure");

			// The same waterfall as interstitial failures, but the final failure is always
			// reported as NO_FILL whatever the MoPub error code was.
			if (getRelatedPartners().size() > 0) {
				ElmeliaLogger.i(TAG, "onRewardedVideoLoadFailure() sent no-fill for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
				sendNoFillTracker(mContext, MoPubMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));

				// make another attempt here
				mPartner = getRelatedPartners().removeFirst();
				ElmeliaLogger.i(TAG, "onRewardedVideoLoadFailure() make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
				loadRewardedInstances();
			} else {
				if (mMediationRewardVideoListener != null) {
					mMediationRewardVideoListener.onRewardedVideoFailed(MoPubMediator.this, null,
							LVDOConstants.LVDOErrorCode.NO_FILL);
				}
			}
		}

		@Override
		public void onRewardedVideoStarted(@NonNull String adUnitId) {
			ElmeliaLogger.d(TAG, "onRewardedVideoStarted");
			if (mMediationRewardVideoListener != null) {
				mMediationRewardVideoListener.onRewardedVideoShown(MoPubMediator.this, null);
			}
		}

		@Override
		public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
			ElmeliaLogger.d(TAG, "onRewardedVideoPlaybackError");
			if (mMediationRewardVideoListener != null) {
				mMediationRewardVideoListener.onRewardedVideoShownError(MoPubMediator.this, null,
						LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
			}
		}

		@Override
		public void onRewardedVideoClicked(@NonNull String adUnitId) {
			ElmeliaLogger.d(TAG, "onRewardedVideoClicked");
		}

		@Override
		public void onRewardedVideoClosed(@NonNull String adUnitId) {
			ElmeliaLogger.d(TAG, "onRewardedVideoClosed");
			if (mMediationRewardVideoListener != null) {
				mMediationRewardVideoListener.onRewardedVideoDismissed(MoPubMediator.this, null);
			}
		}

		@Override
		public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
			ElmeliaLogger.d(TAG, "onRewardedVideoCompleted");
			if (mMediationRewardVideoListener != null) {
				mMediationRewardVideoListener.onRewardedVideoCompleted(MoPubMediator.this, null);
			}
		}
	};


	private void destroyInterstitial(MoPubInterstitial interstitial){
		if(interstitial!=null){
			try{
				interstitial.destroy();
			}catch (Throwable ignored){
				// failures while destroying are ignored
			}
		}
	}

	@Override
	protected void loadRewardedAd() {
		// record the current time
		startTime = System.currentTimeMillis();

		// set the list of partners this mediator must consider.  include the 1st item in mPartner
		getRelatedPartners().add(mPartner);
		Collections.sort(getRelatedPartners(), partnerComparator);

		// we need this list later for lookup if current partner fails
		originalPartners.addAll(getRelatedPartners());

		// grab 1st item
		mPartner = getRelatedPartners().removeFirst();

		// debug loop.  not necessary
		for (Partner item : originalPartners) {
			ElmeliaLogger.d(TAG, "loadRewardedAd. instance: " + item.getType() + " " + item.getPartnerName() + " " + item.getPartnerId() + " " + item.getAdNetworkId());
		}

		// now load rewarded instances
		loadRewardedInstances();
	}

	/**
	 * We use this method to load inner partners, if any.
	 * We will try each partner one by one until one succeeds.
	 */
	private void loadRewardedInstances() {
		ElmeliaLogger.d(TAG, "loadRewardedInstances() number of instances: " + originalPartners.size());

		// get ad unit id
		String adUnitId = mPartner.getAdUnitId();

		ElmeliaLogger.d(TAG, "loadRewardedAd. adUnitId: " + adUnitId);

		// Set a rewarded video listener so that our app can be notified of
		// loading and playback events.
		MoPubRewardedVideos.setRewardedVideoListener(moPubRewardedVideoListener);

		// Check whether the video has been loaded and buffered, and if so call
		// our callback.
		if (MoPubRewardedVideos.hasRewardedVideo(mPartner.getAdUnitId())) {
			moPubRewardedVideoListener.onRewardedVideoLoadSuccess(mPartner.getAdUnitId());
		}
		else {
			// Nothing cached yet; request a rewarded video.
			MoPubRewardedVideos.loadRewardedVideo(mPartner.getAdUnitId());
		}
	}

	/**
	 * Show the rewarded video ad.
	 */
	@Override
	protected void showRewardedAd() {
		if (MoPubRewardedVideos.hasRewardedVideo(mPartner.getAdUnitId())) {
			MoPubRewardedVideos.showRewardedVideo(mPartner.getAdUnitId());
		} else {
			// An ad that is no longer cached at show time is reported as AD_EXPIRED.
			mMediationRewardVideoListener.onRewardedVideoFailed(MoPubMediator.this,
					null,
					LVDOConstants.LVDOErrorCode.AD_EXPIRED);
		}
	}

	@Override
	protected void loadInterstitialAd() {
		// record the current time
		startTime = System.currentTimeMillis();

		// set the list of partners this mediator must consider.  include the 1st item in mPartner
		getRelatedPartners().add(mPartner);
		Collections.sort(getRelatedPartners(), partnerComparator);

		// we need this list later for lookup if current partner fails
		originalPartners.addAll(getRelatedPartners());

		// grab 1st item
		mPartner = getRelatedPartners().removeFirst();

		// debug loop
		for (Partner item : originalPartners) {
			ElmeliaLogger.d(TAG, "loadInterstitialAd. instance: " + item.getType() + " " + item.getPartnerName() + " " + item.getPartnerId() + " " + item.getAdNetworkId());
		}

		// now load interstitial instances
		loadInterstitialInstances();
	}

	/**
	 * Load a partner.
	 * We will use this method to try the list of partners until one succeeds.
	 */
	private void loadInterstitialInstances() {

		// get demographic characteristics
		setDemographics();

		// get ad unit id
		String adUnitId = mPartner.getAdUnitId();

		// A ready static interstitial is reused even if it was loaded for a different ad unit, but
		// only for the activity it was made with, so one bound to a finished or recreated activity
		// is replaced.
		// mPartner is then set to the partner that owns that cached unit, falling back to the
		// current partner when no match is found.
		if (mInterstitial != null && mInterstitial.isReady() && mInterstitial.getActivity() == mContext) {
			mPartner = getPartner(interstitialAdUnitId);
			mInterstitial.setInterstitialAdListener(mopubInterstitialListener);
			mopubInterstitialListener.onInterstitialLoaded(mInterstitial);

			ElmeliaLogger.d(TAG, "loadInterstitialAd. found Mopub interstitial in cache. ad id:" + adUnitId);
		} else {

			// destroy old interstitials before making a new instance
			if (mInterstitial != null) {
				ElmeliaLogger.d(TAG, "loadInterstitialAd. destroyed old instance. ad id:" + adUnitId);
				destroyInterstitial(mInterstitial);
			}
			// The cast assumes the context is an Activity; any other context throws
			// ClassCastException.
			mInterstitial = new MoPubInterstitial((Activity) mContext, adUnitId);
			// The ad unit is recorded so that a later cache hit can be traced back to its partner.
			interstitialAdUnitId = adUnitId;

			// hand this object some extra options...
			mInterstitial.setInterstitialAdListener(mopubInterstitialListener);
			// Set the keywords for the wrapper.

			if (mLvdoAdRequest != null && mLvdoAdRequest.getCOPPAConfig().equalsIgnoreCase(FALSE)) {
				ElmeliaLogger.v(TAG, M_AGE + mAge + M_GENDER + mGender + M_MARITAL + mMaritalStatus);
				mInterstitial.setKeywords(M_AGE + mAge + M_GENDER + mGender + M_MARITAL + mMaritalStatus);
			}

			ElmeliaLogger.d(TAG, "loadInterstitialAd. did not find Mopub interstitial in cache. ad id:" + adUnitId);

			mInterstitial.setTesting(false);

			/* load */
			mInterstitial.load();
		}
	}

	@Override
	protected void showInterstitialAd() {
		/* show */
		if (mInterstitial != null && mInterstitial.isReady()) {
			mInterstitial.show();
		} else {
			// The listener is not null-checked here, unlike in the callbacks.
			mInterstitialListener.onInterstitialFailed(MoPubMediator.this,
					mInterstitial, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
		}
	}

	@Override
	protected void showBannerAd() {

	}

	@Override
	protected void showPushdownAd() {

	}

	@Override
	protected void resume() {

	}

	@Override
	protected void pause() {

	}

	private void setAge() {
		if (mLvdoAdRequest != null) {
			mAge = mLvdoAdRequest.getAge();
		}
	}

	private void setMaritalStatus() {
		if (mLvdoAdRequest != null && mLvdoAdRequest.getMaritalStatus() != null) {
			mMaritalStatus = mLvdoAdRequest.getMaritalStatus().toString();
		}
	}

	private void setLocation() {
		if (mLvdoAdRequest != null) {
			mLocation = mLvdoAdRequest.getLocation();
		}
	}

	private String getAdType() {
		// A missing partner or type gives an empty string, so neither branch below matches and the
		// decision falls to the parent class.
		return (mPartner != null && mPartner.getType() != null) ? mPartner.getType() : "";
	}

	/**
	 * Check if the ad is ready to be shown.
	 *
	 * @return true if the ad or its corresponding requests are ready to be shown.
	 * */
	@Override
	protected boolean isAdReadyToShow() {
		if (getAdType().equals("interstitial")) {
			return (mInterstitial != null && mInterstitial.isReady());
		} else if (getAdType().equals("rewardvideo")) {
			return MoPubRewardedVideos.hasRewardedVideo(mPartner.getAdUnitId());
		}

		return super.isAdReadyToShow();
	}

	@Override
	protected boolean isConcurrentRequestAllowed(
			String adFormat) {
		// Concurrent requests are refused for every format, because the interstitial and the
		// rewarded listener are shared.
		return false;
	}

	@Override
	protected void init(final Context context, final List<Partner> partners) {
		if (partners == null || partners.size() == 0) {
			return;
		}

		// The set is filled on the UI thread, so each ad unit id is initialized only once per init
		// call, even when several partners share it. Repeated init calls start with a new, empty
		// set.
		final Set<String> initializedAdUnitIds = new HashSet<>(16);

		// MoPub.initializeSdk is called from the UI thread.
		LVDOAdUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				for (int i = 0; i < partners.size(); i++) {
					final Partner partner = partners.get(i);
					if (!initializedAdUnitIds.contains(partner.getAdUnitId())) {

						// remember the ad unit id so each one is initialized once
						initializedAdUnitIds.add(partner.getAdUnitId());

						MoPub.initializeSdk(context, new SdkConfiguration.Builder(partner.getAdUnitId()).build(), new SdkInitializationListener() {
							@Override
							public void onInitializationFinished() {
								ElmeliaLogger.d(TAG, "onInitializationFinished: " + partner.getAdUnitId());
							}
						});
					}
				}
			}
		});
	}

	private Partner getPartner(String adUnitId) {
		// A null id, or no matching partner, returns the current partner unchanged.
		if (originalPartners == null || adUnitId == null) {
			return mPartner;
		} else {
			for (Partner partner : originalPartners) {
				// The concatenation with an empty string makes a null partner ad unit id compare
				// as "null" instead of throwing.
				if (adUnitId.equals("" + partner.getAdUnitId())) {
					ElmeliaLogger.d(TAG, "found cached " + partner.getPartnerName() + " " + partner.getType() + " " + partner.getPartnerId() + " " + partner.getAdUnitId());
					return partner;
				}
			}
			return mPartner;
		}
	}
}
