/*
 * Defines the contract for a video ad view (playback control, volume, seeking, preview image and
 * the wrapped Android View) and a reflective factory that builds VideoAdsViewImpl from this
 * package. Callers get an instance through newInstance and register the four callback interfaces
 * through the setters. The listeners are kept in protected fields that a subclass reads when it
 * reports errors, preparation, completion or clicks.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Constructor;

public abstract class AbstractVideoAdsView {

    private static final String TAG = "AbstractVideoAdsView";

    /**
     * The context is neither used nor stored here; the subclass constructor that newInstance
     * reaches receives the same context.
     */
    public AbstractVideoAdsView(Context context) {
    }

    /**
     * Looks the class up by simple name inside this package and requires a constructor taking
     * exactly one Context; setAccessible lets a non-public constructor be called.
     */
    private static Constructor<?> getConstructor(String clazzName) throws Throwable {
        Class<?> clazz = Class.forName("com.elmelia.ads.lw." + clazzName);
        Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
        ctor.setAccessible(true);
        return ctor;
    }

    /**
     * On any failure the error is logged with its stack trace and then rethrown as
     * IllegalStateException, so callers get an unchecked exception, never a null.
     */
    static AbstractVideoAdsView newInstance(Context context) {
        AbstractVideoAdsView videoPlayerView;
        try {
            Constructor<?> ctor = getConstructor("VideoAdsViewImpl");
            videoPlayerView = (AbstractVideoAdsView) ctor.newInstance(context);
        } catch (Throwable e) {
            ElmeliaLogger.e(TAG, "", e);
            throw new IllegalStateException("Could not find or instantiate com.elmelia.ads.lw.VideoAdsViewImpl.class"
                    + ".  CHECK YOUR GRADLE FOR PREROLL DEPENDENCY: " + e);
        }
        return videoPlayerView;
    }


    public abstract void stopPlayback();

    public abstract void setVolume(float level);

    public abstract float getVolume();

    public abstract void setVideoPath(String path);

    public abstract void seekTo(long millis);

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract Bitmap getBitmap();

    public abstract boolean isPlaying();

    public abstract void start();

    public abstract void pause();

    public abstract View getView();

    public abstract void setPreviewImage(Bitmap bitmap);

    public abstract void setPreviewImage(Uri previewImageUri);

    public abstract void setPreviewImage(Drawable drawable);

    public abstract void setPreviewImage(int resId);

    public abstract ImageView getPreviewImageView();

    /**
     * The boolean goes back to whichever subclass invokes the listener; this class does not read
     * it.
     */
    public interface AbstractVideoViewErrorListener {
        boolean onError(Exception error);
    }

    public interface AbstractVideoViewPreparedListener {
        void onPrepared();
    }

    public interface AbstractVideoViewCompletionListener {
        void onCompletion();
    }

    public interface AbstractVideoViewClickListener {
        void onClick(View v);
    }

    /**
     * Each setter below overwrites one of these fields, so only the last listener registered of
     * each kind is kept, and passing null clears it.
     */
    protected AbstractVideoViewErrorListener videoViewErrorListener;
    protected AbstractVideoViewPreparedListener videoViewPreparedListener;
    protected AbstractVideoViewCompletionListener videoViewCompletionListener;
    protected AbstractVideoViewClickListener videoViewClickListener;

    public void setOnClickListener(AbstractVideoViewClickListener listener) {
        videoViewClickListener = listener;
    }

    public void setOnCompletionListener(AbstractVideoViewCompletionListener listener) {
        videoViewCompletionListener = listener;
    }

    public void setOnErrorListener(AbstractVideoViewErrorListener listener) {
        videoViewErrorListener = listener;
    }

    public void setOnPreparedListener(AbstractVideoViewPreparedListener listener) {
        videoViewPreparedListener = listener;
    }
}
