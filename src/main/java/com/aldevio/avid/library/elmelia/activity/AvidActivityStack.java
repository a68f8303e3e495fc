/*
 * Keeps a singleton list of wrapped activities and picks the window that serves as the root of the
 * view tree. addActivity uses findActivity, which matches through AvidActivity.contains, so the
 * same activity is never added twice. getRootViews walks the list in insertion order and prunes
 * entries whose activity is gone. It returns at most one decor view: that of the last-added live
 * activity whose window has focus and is shown.
 */
package com.aldevio.avid.library.elmelia.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.aldevio.avid.library.elmelia.weakreference.AvidActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AvidActivityStack {

    private static AvidActivityStack instance = new AvidActivityStack();

    private final ArrayList<AvidActivity> activities = new ArrayList();

    public static AvidActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        AvidActivity existingActivity = findActivity(activity);
        if (existingActivity == null) {
            activities.add(new AvidActivity(activity));
        }
    }

    public List<View> getRootViews() {
        ArrayList<View> views = new ArrayList<View>();
        // Overwritten on each entry that qualifies, so the latest-added one wins; e.g. with A then
        // B both focused and shown, only B's decor view is returned, and an empty list is returned
        // if none qualifies.
        View topDecorView = null;
        Iterator<AvidActivity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            AvidActivity avidActivity = iterator.next();
            if (isActivityGone(avidActivity)) {
                // Iterator.remove prunes in place without a ConcurrentModificationException.
                iterator.remove();
            } else {
                View decorView = getDecorView(avidActivity);
                if (decorView != null) {
                    topDecorView = decorView;
                }
            }
        }
        if (topDecorView != null) {
            views.add(topDecorView);
        }
        return views;
    }

    AvidActivity findActivity(Activity activity) {
        for (AvidActivity avidActivity : activities) {
            if (avidActivity.contains(activity)) {
                return avidActivity;
            }
        }
        return null;
    }

    public void clear() {
        activities.clear();
    }

    /**
     * Returns null when the activity is cleared, has no window, lacks window focus, or its decor
     * view is missing or not shown.
     */
    private View getDecorView(AvidActivity avidActivity) {
        Activity activity = avidActivity.get();
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        if (!activity.hasWindowFocus()) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        if (!decorView.isShown()) {
            return null;
        }
        return decorView;
    }

    boolean isActivityGone(AvidActivity avidActivity) {
        Activity activity = avidActivity.get();
        if (activity == null) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older versions treat a finishing
        // activity as gone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isFinishing();
        }
        return activity.isDestroyed();
    }
}
