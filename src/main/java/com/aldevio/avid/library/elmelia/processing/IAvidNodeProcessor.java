package com.aldevio.avid.library.elmelia.processing;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * One step of the view-tree walk: its own state, its children and the processor for them.
 */
public interface IAvidNodeProcessor {

    /**
     * Returns the view state for any view.
     *
     * @param view The current view.
     * @return The view state.
     */
    JSONObject getViewState(View view);

    /**
     * Populates the state using the state of the current view and its descendants.
     *
     * @param view  The current view.
     * @param state The state.
     */
    void populateState(View view, JSONObject state);

    /**
     * Returns the child views of the current view.
     *
     * @param view The current view.
     * @return The child views.
     */
    List<View> getChildViews(View view);

    /**
     * Returns the child node processor of the current view.
     *
     * @param view The current view.
     * @return The child node processor.
     */
    IAvidNodeProcessor getChildProcessor(View view);
}
