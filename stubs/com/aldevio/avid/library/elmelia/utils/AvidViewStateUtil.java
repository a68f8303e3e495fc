/* Stand-in for the AVID library's AvidViewStateUtil (not the real library): builds the state of
 * one view as the tree processors read it: x, y, width and height in pixels. */
package com.aldevio.avid.library.elmelia.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvidViewStateUtil {

    private AvidViewStateUtil() {
    }

    public static JSONObject getViewState(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        try {
            state.put("x", x);
            state.put("y", y);
            state.put("width", width);
            state.put("height", height);
        } catch (JSONException e) {
            AvidLogs.a("view state not built: " + e);
        }
        return state;
    }
}
