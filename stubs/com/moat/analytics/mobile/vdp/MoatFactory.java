/* Stand-in for Moat's MoatFactory (not the real SDK): made for an activity, it hands out one
 * NativeVideoTracker per call for a partner code. */
package com.moat.analytics.mobile.vdp;

import android.app.Activity;

public class MoatFactory {

    private MoatFactory() {
    }

    public static MoatFactory create(Activity activity) {
        return new MoatFactory();
    }

    public NativeVideoTracker createNativeVideoTracker(String partnerCode) {
        return new NativeVideoTracker(partnerCode);
    }
}
