/*
 * Turns AdColony native ad view callbacks into the shared handlers inherited from BaseAdListener.
 * The inner NativeListener extends the SDK's listener type, and its one instance is held in
 * nativeListener. Clicks, closes, fills and no-fills are forwarded to the outer object's
 * onNative... methods. Native video completion is only logged.
 */
package com.elmelia.ads.lw;

import android.util.Log;

import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;

class AdColonyNativeListener extends BaseAdListener {
	private static final String TAG = "AdColonyNativeListener";
	
	/**
	 * Each AdColonyNativeListener builds one inner listener here. Every callback it receives ends
	 * up in this outer object's handlers.
	 */
	NativeListener nativeListener = new NativeListener();
	
	class NativeListener extends AdColonyNativeAdViewListener {
		
		@Override
        public void onClicked(AdColonyNativeAdView ad) {
        	Log.d(TAG, "AdColonyNativeAdView onClicked");
        	AdColonyNativeListener.this.onNativeAdClicked(ad);
        }
       
        @Override
        public void onClosed(AdColonyNativeAdView ad) {
        	Log.d(TAG, "AdColonyNativeAdView onClosed");
        	AdColonyNativeListener.this.onNativeAdClosed(ad);
        }
        
       
        @Override
        public void onNativeVideoFinished(AdColonyNativeAdView ad) {
        	Log.d(TAG, "AdColonyNativeAdView onFinished");
        }
        
        
        @Override
        public void onRequestFilled(AdColonyNativeAdView ad) {
        	// A fill passes the filled ad view straight on, with no logging.
        	AdColonyNativeListener.this.onNativeLoaded(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            Log.d(TAG, "onRequestNotFilled");
        	// A no-fill callback carries only a zone and no ad view, so the mediator's view goes
        	// to the failure handler along with NO_FILL.
        	AdColonyNativeListener.this.onNativeAdFailed(mMediator.getView(), LVDOConstants.LVDOErrorCode.NO_FILL);
        }
    }
	// Constructor
	AdColonyNativeListener(Mediator mediator, Partner partner, MediationBannerListener mediationBannerListener) {
		super(mediator, partner, mediationBannerListener);
	}
}
