/* Stand-in for Google Mobile Ads' VideoController: the mute switch of a banner's video, which the stand-in ignores (not the real SDK). */
package com.google.android.gms.ads;

public final class VideoController {

    VideoController() {
    }

    public void mute(boolean mute) {
    }
}
