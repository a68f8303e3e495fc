/* Stand-in for the AVID library's AvidActivity (not the real library): a weak reference to an
 * activity, as AvidActivityStack keeps them. */
package com.aldevio.avid.library.elmelia.weakreference;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AvidActivity extends WeakReference<Activity> {

    public AvidActivity(Activity activity) {
        super(activity);
    }

    /** True while the reference still holds this very activity. */
    public boolean contains(Activity activity) {
        return activity != null && get() == activity;
    }
}
