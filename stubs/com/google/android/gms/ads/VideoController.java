/* Stand-in for Google Mobile Ads' VideoController: the mute switch of a banner's video, recorded only (not the real SDK). */
package com.google.android.gms.ads;

public final class VideoController {

    private boolean muted;

    VideoController() {
    }

    public void mute(boolean mute) {
        muted = mute;
    }
}
