/*
 * Hands each URL to LVDOAdUtil.executeHttpGet with this class's tag. An array is fired entry by
 * entry in order, a null array does nothing, and the context is not kept.
 */
package com.elmelia.ads.lw;

import android.content.Context;

/**
 * Fires tracking URLs (VAST events, clicks, auction trackers) as GETs off the main thread, logging
 * each.
 */
final class UrlTracker {

    private static final String TAG = "UrlTracker";

    /**
     * The context is taken for the callers' convenience; firing needs none.
     */
    UrlTracker(Context context) {
    }

    void track(String url) {
        LVDOAdUtil.executeHttpGet(url, TAG, null);
    }

    void track(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            track(url);
        }
    }
}
