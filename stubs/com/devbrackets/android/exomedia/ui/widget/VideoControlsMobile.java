/* Stand-in for ExoMedia 4's VideoControlsMobile (not the real library): controls holding only a
 * full-screen ImageButton, bottom right, under the id exomedia_controls_full_screen_btn; what a
 * click on it does is left to whoever sets its click listener. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.widget.ImageButton;

public class VideoControlsMobile extends VideoControls {

    public VideoControlsMobile(Context context) {
        super(context);
        // Only this full-screen button is added here, unlike ExoMedia's VideoControlsMobile, which
        // also lays out play, seek and time views.
        ImageButton fullScreenButton = new ImageButton(context);
        fullScreenButton.setId(com.elmelia.ads.lw.R.id.exomedia_controls_full_screen_btn);
        fullScreenButton.setImageResource(com.elmelia.ads.lw.R.drawable.elmelia_ic_enter_fullscreen_white);
        fullScreenButton.setBackgroundColor(0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(fullScreenButton, params);
    }
}
