/* Stand-in for Moat's NativeVideoTracker (not the real SDK): sends nothing anywhere; it logs the
 * ad it is asked to track and every event dispatched to it. */
package com.moat.analytics.mobile.vdp;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.util.Map;

public class NativeVideoTracker {

    private static final String TAG = "MoatStandIn";

    private final String partnerCode;

    NativeVideoTracker(String partnerCode) {
        this.partnerCode = partnerCode;
        if (partnerCode == null || partnerCode.isEmpty()) {
            Log.w(TAG, "tracker made without a partner code");
        }
    }

    /** Returns false, tracking nothing, when the player or the view is missing. */
    public boolean trackVideoAd(Map<String, String> adIds, MediaPlayer player, View view) {
        if (player == null || view == null) {
            Log.w(TAG, "[" + partnerCode + "] trackVideoAd needs a player and a view");
            return false;
        }
        Log.i(TAG, "[" + partnerCode + "] tracking video ad " + adIds);
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
        Log.i(TAG, "[" + partnerCode + "] " + event);
    }
}
