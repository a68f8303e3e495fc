/*
 * Maps each browser button to a drawable resource id and builds a BitmapDrawable on demand. Every
 * call decodes the bitmap again, and nothing is cached between calls.
 */
package com.elmelia.ads.lw.mraid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.elmelia.ads.lw.ElmeliaLogger;
import com.elmelia.ads.lw.R;

/**
 * The in-app browser's button images (drawable resources choc_browser_*): close (normal and
 * pressed), back and forward (enabled and greyed out), refresh and share.
 */
public enum ButtonIcon {
    CLOSE_NORMAL(R.drawable.choc_browser_close_normal),
    CLOSE_PRESS(R.drawable.choc_browser_close_press),
    LEFT_ARROW(R.drawable.choc_browser_left_arrow),
    UNLEFT_ARROW(R.drawable.choc_browser_unleft_arrow),
    RIGHT_ARROW(R.drawable.choc_browser_right_arrow),
    UNRIGHT_ARROW(R.drawable.choc_browser_unright_arrow),
    REFRESH(R.drawable.choc_browser_refresh),
    SHARE(R.drawable.choc_browser_share);

    private static final String TAG = "ButtonIcon";

    private final int resId;

    ButtonIcon(int resId) {
        this.resId = resId;
    }

    /**
     * The icon as a drawable; an empty one (logged) if the image cannot be decoded.
     */
    public BitmapDrawable getDrawable(Context context) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            ElmeliaLogger.e(TAG, "getDrawable(" + name() + ") failed", e);
        }
        if (bitmap == null) {
            ElmeliaLogger.e(TAG, "getDrawable(" + name() + "): no image");
        }
        // Even a null bitmap yields a drawable rather than null, so callers need no null check;
        // such a drawable draws nothing.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
