/* Stand-in for ExoMedia 4's VideoView (not the real library): a FrameLayout holding a SurfaceView
 * and playing through Android's MediaPlayer. setVideoURI prepares asynchronously; the prepared,
 * completion and error listeners are told on the main thread (a URI that cannot be opened is
 * reported through the error listener too, after the current call returns). start and seekTo
 * before the media is prepared are kept and applied once it is. stopPlayback stops the media
 * (a new setVideoURI is needed to play again); release frees the MediaPlayer. Controls given to
 * setControls are laid over the video. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "ExoMediaVideoView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private VideoControls controls;
    private boolean prepared;
    private boolean playWhenPrepared;
    private long pendingSeekMillis = -1;
    private float volume = 1f;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public VideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Replaces the controls laid over the video; null removes them. */
    public void setControls(VideoControls newControls) {
        if (controls != null) {
            removeView(controls);
        }
        controls = newControls;
        if (newControls != null) {
            addView(newControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Drops any earlier media and prepares this one; null only drops the earlier media. */
    public void setVideoURI(Uri uri) {
        release();
        if (uri == null) {
            return;
        }
        // Always Android's MediaPlayer here, unlike ExoMedia, which plays through ExoPlayer on
        // devices that support it and falls back to the native player only otherwise.
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer ignored) {
                onMain(mp, new Runnable() {
                    @Override
                    public void run() {
                        handlePrepared();
                    }
                });
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer ignored) {
                onMain(mp, new Runnable() {
                    @Override
                    public void run() {
                        playWhenPrepared = false;
                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }
                    }
                });
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer ignored, int what, int extra) {
                reportError(mp, new Exception("MediaPlayer error " + what + ", extra " + extra));
                // Handled here, so MediaPlayer does not also report a completion.
                return true;
            }
        });
        try {
            mp.setDataSource(getContext(), uri);
            mp.setVolume(volume, volume);
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            reportError(mp, e);
        }
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long millis) {
        if (prepared) {
            player.seekTo((int) millis);
        } else {
            pendingSeekMillis = millis;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Milliseconds played; 0 before the media is prepared. */
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Milliseconds of media; 0 before the media is prepared or when it has no known length. */
    public long getDuration() {
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    /** Both channels, from 0 (silent) to 1 (full); kept for media set later. */
    public void setVolume(float level) {
        volume = Math.max(0f, Math.min(1f, level));
        if (player != null) {
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setVolume in a failed state", e);
            }
        }
    }

    public void stopPlayback() {
        playWhenPrepared = false;
        pendingSeekMillis = -1;
        if (prepared) {
            player.stop();
        }
        prepared = false;
    }

    public void release() {
        stopPlayback();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    private void handlePrepared() {
        prepared = true;
        if (pendingSeekMillis >= 0) {
            player.seekTo((int) pendingSeekMillis);
            pendingSeekMillis = -1;
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (playWhenPrepared && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    private void reportError(final MediaPlayer mp, final Exception e) {
        // Always posted, so a failure inside setVideoURI reaches listeners set after that call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mp != player) {
                    return;
                }
                prepared = false;
                playWhenPrepared = false;
                if (errorListener == null || !errorListener.onError(e)) {
                    Log.e(TAG, "Playback failed and no listener handled it", e);
                }
            }
        });
    }

    /** Runs the event on the main thread, unless its player has been replaced or released since. */
    private void onMain(final MediaPlayer mp, final Runnable event) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (mp == player) {
                    event.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            mainHandler.post(guarded);
        }
    }
}
