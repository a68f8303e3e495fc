/*
 * Adapts an ExoMedia VideoView to AbstractVideoAdsView, passing playback calls straight through.
 * The ExoMedia listeners are bridged to the inherited listener fields, which are read when each
 * event happens, so those fields can be set after construction. A full-size ImageView inside the
 * VideoView serves as the preview and is hidden once the media is prepared. The last path given is
 * kept for getBitmap, which decodes a frame separately through MediaMetadataRetriever.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.HashMap;

/**
 * The AbstractVideoAdsView that AbstractVideoAdsView.newInstance loads by name: an ExoMedia
 * VideoView with a preview image laid over it until the media is prepared. The listeners set on
 * AbstractVideoAdsView are told on the main thread.
 */
class VideoAdsViewImpl extends AbstractVideoAdsView {

    private static final String TAG = "VideoAdsViewImpl";

    private final VideoView videoView;
    private final ImageView previewImageView;
    /**
     * getVolume answers from this field, not from the VideoView; it starts at full volume.
     */
    private float volume = 1.0f;
    private String videoPath;

    VideoAdsViewImpl(Context context) {
        super(context);
        videoView = new VideoView(context);

        previewImageView = new ImageView(context);
        previewImageView.setVisibility(View.GONE);
        // Added inside the VideoView, so it covers the same area and lies over the video surface.
        videoView.addView(previewImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The preview is hidden before the outer listener is told, so a preview image
                // shows only while the media loads.
                previewImageView.setVisibility(View.GONE);
                if (videoViewPreparedListener != null) {
                    videoViewPreparedListener.onPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (videoViewCompletionListener != null) {
                    videoViewCompletionListener.onCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                ElmeliaLogger.e(TAG, "playback error: " + e);
                // The listener's answer is passed back as whether the error was handled; with no
                // listener, false is returned.
                return videoViewErrorListener != null && videoViewErrorListener.onError(e);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoViewClickListener != null) {
                    videoViewClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Stops the media and frees its player; a new setVideoPath is needed to play again.
     */
    @Override
    public void stopPlayback() {
        videoView.release();
    }

    @Override
    public void setVolume(float level) {
        // Clamped to the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0. The clamped value is
        // the one getVolume later returns.
        volume = Math.max(0.0f, Math.min(1.0f, level));
        videoView.setVolume(volume);
    }

    @Override
    public float getVolume() {
        return volume;
    }

    /**
     * A null or empty path is reported to the error listener, after the current call returns, as
     * the VideoView reports media it cannot open.
     */
    @Override
    public void setVideoPath(String path) {
        // Stored before the emptiness check, so after an empty path getBitmap also returns null.
        videoPath = path;
        if (TextUtils.isEmpty(path)) {
            // Because the error is posted, the listener is read when the post runs, so a listener
            // set just after this call is still told.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Exception e = new IllegalArgumentException("no media file to play");
                    ElmeliaLogger.e(TAG, "setVideoPath: " + e.getMessage());
                    if (videoViewErrorListener != null) {
                        videoViewErrorListener.onError(e);
                    }
                }
            });
            return;
        }
        videoView.setVideoURI(Uri.parse(path));
    }

    @Override
    public void seekTo(long millis) {
        videoView.seekTo(millis);
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * The media's frame at the current position, read again from the media (which blocks while it
     * does); null when it cannot be read.
     */
    @Override
    public Bitmap getBitmap() {
        // With no path there is no source to read, so no retriever is created.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(videoPath);
            String scheme = uri.getScheme();
            // Network media goes through the URL-and-headers form of setDataSource, here with no
            // headers. Other schemes, such as file or content, use the context-based form.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoView.getContext(), uri);
            }
            // The position is in milliseconds, but getFrameAtTime takes microseconds, so 2500 ms
            // becomes 2500000. OPTION_CLOSEST_SYNC returns the nearest sync frame, which may lie a
            // little before or after that time.
            return retriever.getFrameAtTime(getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "getBitmap failed", t);
            return null;
        } finally {
            try {
                // Released in finally so the retriever's resources are freed on success and on
                // failure alike; a failing release is only logged.
                retriever.release();
            } catch (Throwable t) {
                ElmeliaLogger.e(TAG, "", t);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void setPreviewImage(Bitmap bitmap) {
        previewImageView.setImageBitmap(bitmap);
        // A null image hides the preview, so passing null clears any preview set earlier.
        showPreview(bitmap != null);
    }

    @Override
    public void setPreviewImage(Uri previewImageUri) {
        previewImageView.setImageURI(previewImageUri);
        showPreview(previewImageUri != null);
    }

    @Override
    public void setPreviewImage(Drawable drawable) {
        previewImageView.setImageDrawable(drawable);
        showPreview(drawable != null);
    }

    @Override
    public void setPreviewImage(int resId) {
        previewImageView.setImageResource(resId);
        // Resource id 0 means no resource, so it hides the preview.
        showPreview(resId != 0);
    }

    @Override
    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    private void showPreview(boolean show) {
        previewImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
