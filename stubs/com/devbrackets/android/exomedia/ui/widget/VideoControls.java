/* Stand-in for ExoMedia 4's VideoControls (not the real library): the base of a controls view
 * that VideoView.setControls lays over the video. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class VideoControls extends RelativeLayout {

    protected VideoControls(Context context) {
        super(context);
    }
}
