/* Stand-in for MoPub's MoPubNative (not the real SDK): makeRequest hands the listener a NativeAd on
 * the main looper, drawn with the layout of the first registered renderer. An empty ad unit id
 * fails with INVALID_REQUEST_URL, no renderer with NETWORK_INVALID_REQUEST; destroy() drops
 * pending answers. */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;
    private int layoutId;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        remember(renderer.viewBinder.layoutId);
    }

    public void registerAdRenderer(MoPubVideoNativeAdRenderer renderer) {
        remember(renderer.mediaViewBinder.layoutId);
    }

    private void remember(int rendererLayoutId) {
        if (layoutId == 0) {
            layoutId = rendererLayoutId;
        }
    }

    /**
     * The request parameters are ignored in this stub, unlike MoPub, which sends their location
     * and keywords with the request.
     */
    public void makeRequest(RequestParameters requestParameters) {
        final int adLayoutId = layoutId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
                } else if (adLayoutId == 0) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_INVALID_REQUEST);
                } else {
                    listener.onNativeLoad(new NativeAd(adLayoutId));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
