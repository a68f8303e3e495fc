/* Stand-in for MoPub's MoPubStaticNativeAdRenderer (not the real SDK): remembers the binder whose
 * layout a static native ad is inflated from. */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
