/*
 * Node processor for a node that contributes nothing: it reports a zero-position, zero-size state,
 * adds nothing to it, yields no children and returns itself as its child processor, so any walk
 * through it stops at once.
 */
package com.aldevio.avid.library.elmelia.processing;

import android.view.View;

import com.aldevio.avid.library.elmelia.utils.AvidViewStateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AvidEmptyProcessor implements IAvidNodeProcessor {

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
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<View> getChildViews(View view) {
        return new ArrayList<View>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAvidNodeProcessor getChildProcessor(View view) {
        return this;
    }
}
