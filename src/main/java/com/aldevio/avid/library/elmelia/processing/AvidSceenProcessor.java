/*
 * Root node processor for the whole screen: its children are the root views from
 * AvidActivityStack, each handled by the shared view processor. Its own state starts at zero
 * position and size. populateState then sets width and height to the bounding extent of the child
 * states it finds under childViews in that state.
 */
package com.aldevio.avid.library.elmelia.processing;

import android.view.View;

import com.aldevio.avid.library.elmelia.activity.AvidActivityStack;
import com.aldevio.avid.library.elmelia.utils.AvidViewStateUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvidSceenProcessor implements IAvidNodeProcessor {

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject getViewState(View view) {

        return AvidViewStateUtil.getViewState(0, 0, 0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateState(View view, JSONObject state) {

        // Without a childViews array the state is left as it is.
        JSONArray childViews = state.optJSONArray("childViews");
        if (childViews == null) {
            return;
        }

        int maxWidth = 0;
        int maxHeight = 0;
        int length = childViews.length();
        for (int i = 0; i < length; i++) {
            JSONObject childViewState = childViews.optJSONObject(i);
            // Non-object entries are skipped, and optInt yields 0 for any missing key.
            if (childViewState == null) {
                continue;
            }
            int x = childViewState.optInt("x");
            int y = childViewState.optInt("y");
            int w = childViewState.optInt("width");
            int h = childViewState.optInt("height");

            // Extents are measured from origin 0; e.g. children at x=0,w=720 and x=100,w=300 give
            // width max(720, 400) = 720. Starting from 0 means the result is never negative.
            maxWidth = Math.max(maxWidth, x + w);
            maxHeight = Math.max(maxHeight, y + h);
        }
        try {
            state.put("width", maxWidth);
            state.put("height", maxHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<View> getChildViews(View view) {
        return AvidActivityStack.getInstance().getRootViews();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAvidNodeProcessor getChildProcessor(View view) {
        return AvidProcessorFactory.getInstance().getViewProcessor();
    }
}
