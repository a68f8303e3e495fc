/*
 * Holds one View per string key in a static table shared process-wide; putting an existing key
 * replaces its view.
 */
package com.elmelia.ads.lw;

import android.view.View;

import java.util.Hashtable;
import java.util.Map;

public class LVDOBannerPartnerHelper {

    /**
     * Hashtable synchronizes each call and throws NullPointerException on a null key or view.
     */
    private static Map<String,View> cache = new Hashtable<String,View>();

    public static View get(String key) {
        return cache.get(key);
    }

    public static void put(String key, View view) {
        cache.put(key, view);
    }

    public static View remove(String key) {
        return cache.remove(key);
    }

}
