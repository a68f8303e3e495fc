/* Stand-in for MoPub's MoPubVideoNativeAdRenderer (not the real SDK): remembers the binder whose
 * layout a video native ad is inflated from. */
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer {

    final MediaViewBinder mediaViewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }
}
