/*
 * Node processor for ordinary views: the state is the view's on-screen position and size, and the
 * children are the visible direct children of a ViewGroup, sorted by ascending Z. It returns
 * itself as its child processor, so the whole subtree below a root view is walked with it, and
 * non-group views yield an empty list.
 */
package com.aldevio.avid.library.elmelia.processing;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.avid.library.elmelia.utils.AvidViewStateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AvidViewProcessor implements IAvidNodeProcessor {

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject getViewState(View view) {

        int w = view.getWidth();
        int h = view.getHeight();
        int[] coordinates = new int[2];
        // Fills [x, y] with the view's absolute screen coordinates, while width and height are its
        // laid-out size.
        view.getLocationOnScreen(coordinates);
        int x = coordinates[0];
        int y = coordinates[1];
        return AvidViewStateUtil.getViewState(x, y, w, h);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateState(View view, JSONObject state) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<View> getChildViews(View view) {
        if (view instanceof ViewGroup) {
            return getVisibleChildren((ViewGroup) view);
        } else {
            return new ArrayList<View>();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAvidNodeProcessor getChildProcessor(View view) {
        return this;
    }

    /**
     * INVISIBLE and GONE views fail; from API 11 a fully transparent view fails too, and earlier
     * versions have no getAlpha to test.
     */
    boolean isVisible(View view) {

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return view.getAlpha() > 0;
        } else {
            return true;
        }
    }

    private List<View> getVisibleChildren(ViewGroup viewGroup) {

        ArrayList<View> children = new ArrayList<View>();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (!isVisible(childView)) {
                continue;
            }
            // Children arrive in index order, and each insertion keeps the list ordered by
            // ascending Z, with ties placed after existing views of equal Z.
            int insertIndex = this.findInsertIndex(childView, children);
            if (insertIndex < 0) {
                children.add(childView);
            } else {
                children.add(insertIndex, childView);
            }
        }
        return children;
    }

    private int findInsertIndex(View view, List<View> children) {

        // View.getZ exists only from API 21, so earlier versions append in index order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return -1;
        }

        final float z = view.getZ();
        final int size = children.size();
        int insertIndex = 0;
        // Scans from the end for the last child with Z at or below z. E.g. Zs [0,0,4] with z=2
        // match at index 1, giving insert index 2 and [0,0,2,4]; z=5 gives 3, which equals size
        // and becomes -1 (append); z=-1 matches nothing and goes to the front.
        for (int index = size - 1; index >= 0; index--) {
            if (z >= children.get(index).getZ()) {
                insertIndex = index + 1;
                break;
            }
        }
        if (insertIndex == size) {
            return -1;
        } else {
            return insertIndex;
        }
    }
}
