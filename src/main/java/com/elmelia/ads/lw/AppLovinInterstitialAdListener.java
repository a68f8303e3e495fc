/*
 * Receives AppLovin load, display, click and playback callbacks for interstitials and passes them
 * to the mediation listener through BaseAdListener. A received ad is stored on the
 * AppLovinMediator before the load is reported. A failed load first falls back through the
 * mediator's queue of related partners, reloading with each one. Failure is reported only when
 * that queue is empty.
 */
package com.elmelia.ads.lw;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

class AppLovinInterstitialAdListener extends BaseAdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener {

	private static final String TAG = "AppLovinAdListener";
	/**
	 * Kept as the concrete AppLovinMediator type because the ad store, partner queue, tracker and
	 * reload calls exist only there.
	 */
	private final AppLovinMediator mApplovinMediator;

	AppLovinInterstitialAdListener(final AppLovinMediator mediator, final Partner partner, final MediationInterstitialListener listener) {
		super(mediator, partner, listener);
		mApplovinMediator = mediator;
	}

	@Override
	public void adClicked(final AppLovinAd ad) {
		ElmeliaLogger.d(TAG, "AppLovin Ad Clicked..");
		onInterstitialClicked(mMediator, ad);

	}

	@Override
	public void adDisplayed(final AppLovinAd ad) {
		ElmeliaLogger.d(TAG, "AppLovin Ad Displayed..");
		onInterstitialShown(mMediator, ad);
	}

	@Override
	public void adHidden(final AppLovinAd ad) {
		ElmeliaLogger.d(TAG, "AppLovin Ad  Hidden..");
		onInterstitialDismissed(mMediator, ad);
	}

	@Override
	public void adReceived(final AppLovinAd ad) {
		ElmeliaLogger.d(TAG, "AppLovin Ad Received..");
		// The ad is stored on the mediator first, so the mediator already holds it when listeners
		// learn of the load.
		mApplovinMediator.setInterstitialAd(ad);
		onInterstitialLoaded(mMediator, ad);

	}

	@Override
	public void failedToReceiveAd(final int code) {
		ElmeliaLogger.d(TAG, "AppLovin failed To Receive Ad.."+code);

		//Convert the returnCode of AppLovin failure to LVDO defined constants
		LVDOConstants.LVDOErrorCode errorCode = LVDOConstants.LVDOErrorCode.INTERNAL_ERROR;
		// Maps the AppLovin code: -900 becomes INVALID_REQUEST, -103 NETWORK_ERROR and 204
		// NO_FILL. Any other code stays INTERNAL_ERROR.
		switch (code) {
		case -900:
			errorCode = LVDOConstants.LVDOErrorCode.INVALID_REQUEST;
			break;

		case -103:
			errorCode = LVDOConstants.LVDOErrorCode.NETWORK_ERROR;
			break;

		case 204:
			errorCode = LVDOConstants.LVDOErrorCode.NO_FILL;
			break;
		}

		// While related partners remain, a no-fill tracker is sent with the milliseconds since
		// startTime. The next partner is then popped and loaded, and the mapped code goes unused.
		// For example, with partner A current and B queued, A's failure reloads with B; if B then
		// fails, B's own mapped code is reported.
		if(mApplovinMediator.getRelatedPartners().size() > 0) {
			ElmeliaLogger.i(TAG, "failedToReceiveAd() sent no-fill for "+mApplovinMediator.mPartner.getAdUnitId()+" ad network id: "+mApplovinMediator.mPartner.getAdNetworkId());
			mApplovinMediator.sendNoFillTracker(mApplovinMediator.mContext, mApplovinMediator, mApplovinMediator.mPartner,
					(int)(System.currentTimeMillis() - mApplovinMediator.startTime));
			mApplovinMediator.mPartner = mApplovinMediator.getRelatedPartners().removeFirst();

			ElmeliaLogger.i(TAG, "onRewardedVideoAdFailedToLoad() make another attempt for "+mPartner.getAdUnitId()+" ad network id: "+mApplovinMediator.mPartner.getAdNetworkId());
			mApplovinMediator.loadInterstitialInstances();
		} else
			onInterstitialFailed(mApplovinMediator, null, errorCode);

	}

	/**
	 * Playback start and end are only logged; nothing is passed to the mediation listener.
	 */
	@Override
	public void videoPlaybackBegan(final AppLovinAd ad) {
		ElmeliaLogger.d(TAG, "AppLovin Video Playback Began..");

	}

	@Override
	public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {
		ElmeliaLogger.d(TAG, "AppLovin Video Playback Ended..");
	}
}
