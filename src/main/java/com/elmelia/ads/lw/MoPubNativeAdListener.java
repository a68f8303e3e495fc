/*
 * Adapts MoPub native-ad callbacks to the mediation layer's callbacks. The constructor casts the
 * mediator's context to an Activity and creates an empty RelativeLayout, which MoPub uses as the
 * parent when it inflates the ad view. On a successful load, the ad view is built, prepared,
 * rendered, sized and wrapped in a white container, and that container goes to onNativeLoaded.
 * Clicks are forwarded through onNativeAdClicked, and MoPub error codes are translated into the
 * SDK's own codes before onNativeAdFailed.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

/**
 * Mopub native ad listener class
 */
class MoPubNativeAdListener extends BaseAdListener implements MoPubNative.MoPubNativeNetworkListener {
    private View mView;
    private Activity mActivity;
    private RelativeLayout nativeAdView;

    MoPubNativeAdListener(Mediator aMediator, Partner aPartner, MediationBannerListener aMediationBannerListener) {
        super(aMediator, aPartner, aMediationBannerListener);
        // The cast requires the mediator's context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) aMediator.mContext;
        nativeAdView = new RelativeLayout(mActivity);
    }

    @Override
    public void onNativeLoad(final NativeAd nativeAd) {
        ElmeliaLogger.d("MoPubMediator", "Native Mopub has been loaded 0...");
        // createAdView, prepare and renderAdView run in this order on the same view, and the event
        // listener is attached only after rendering.
        mView = nativeAd.createAdView(mActivity, nativeAdView);
        nativeAd.prepare(mView);
        nativeAd.renderAdView(mView);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                ElmeliaLogger.d("MoPubMediator", "Native Mopub Impression 1...");
            }

            @Override
            public void onClick(View view) {
                ElmeliaLogger.d("MoPubMediator", "Native Mopub has been clicked 3...");
                onNativeAdClicked(mView);
            }
        });

        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        // A fixed 300x250 dp slot is converted to pixels; with density 2.0 the view becomes
        // 600x500 px, centered in its parent.
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                Math.round(300 * displayMetrics.density),
                Math.round(250 * displayMetrics.density)
        );
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.setLayoutParams(adLayoutParams);
        RelativeLayout mainLayout = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams mainLayoutParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParam.addRule(RelativeLayout.END_OF);
        mainLayout.setLayoutParams(mainLayoutParam);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.addView(mView);

        // The mediation layer receives the white wrapper, not the raw ad view.
        onNativeLoaded(mainLayout);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        ElmeliaLogger.d("MoPubMediator", "Native MoPub has been failed 2..." + errorCode.toString());
        // Each MoPub code maps to one of four SDK codes, and any code not listed becomes
        // INTERNAL_ERROR; a null view is passed in every case.
        switch (errorCode) {
            case CONNECTION_ERROR:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.NETWORK_ERROR);
                break;
            case NETWORK_INVALID_REQUEST:
            case INVALID_REQUEST_URL:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.INVALID_REQUEST);
                break;
            case NETWORK_NO_FILL:
            case EMPTY_AD_RESPONSE:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.NO_FILL);
                break;
            default:
                onNativeAdFailed(null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                break;
        }
    }
}
