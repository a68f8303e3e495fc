/*
 * Wraps a VideoView that plays one main-content URL inside this view group and reports its
 * lifecycle to a PrerollAdListener. The constructor casts the context to an Activity and builds
 * everything in setupPlayer: a full-size centred layout, controls whose fullscreen button calls
 * onClick, and prepared, completion and error callbacks passed on to the listener with null
 * arguments. play() starts playback, window focus changes pause it and later resume it, and
 * destroy() stops and releases the player. Fullscreen toggling forces landscape and swaps layout
 * params after a 700 ms delay, and successive clicks share isFullscreen and the saved params.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.elmelia.ads.lw.preroll_player.R;

/**
 * Main content Player. Plays the main content in a VideoView with a fullscreen toggle.
 */

@SuppressLint("ViewConstructor")
public class MainContentVideoPlayerImpl extends AbstractContentVideoPlayer implements View.OnClickListener {
    private static final String TAG = "VideoPlayerImpl";

    private Activity activity;

    private VideoView videoView;

    //Remembers whether the video was playing when window focus was lost,
    //so that it is only resumed when focus comes back in that case
    private boolean wasPlayingBeforeFocusLoss;
    /**
     * May be null; each callback checks it before calling.
     */
    private PrerollAdListener prerollAdListener;
    private String mediaUrl;
    /**
     * Flipped at the start of each onClick, so it holds the requested state before the delayed
     * layout change has been applied.
     */
    private boolean isFullscreen;
    // The video's layout params from before fullscreen, restored when fullscreen is left.
    private RelativeLayout.LayoutParams layoutParamsBeforeFullscreen;

    /**
     * Stays null when the media URL is null or empty, or when the controls have no button with
     * that id; onClick is only wired once the button is found.
     */
    private ImageButton fullscreenButton;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. Setup runs at
     * once, so the view is built and added by the time construction returns.
     */
    public MainContentVideoPlayerImpl(Context context, PrerollAdListener prerollAdListener, String mediaUrl) {
        super(context, prerollAdListener, mediaUrl);
        this.mediaUrl = mediaUrl;
        isFullscreen = false;
        this.prerollAdListener = prerollAdListener;

        activity = (Activity) context;
        setupPlayer(activity);
    }

    private void setupPlayer(final Activity activity) {
        videoView = new VideoView(activity.getApplicationContext());

        RelativeLayout.LayoutParams lp =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fills the parent and is centred; entering fullscreen later builds the same MATCH_PARENT
        // shape again.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView.setLayoutParams(lp);

        // With no URL the view is still added and the listeners are still set, but no controls or
        // video URI are attached.
        if (mediaUrl != null && !mediaUrl.isEmpty()) {
            MediaController mediaController = new MediaController(activity);
            try {
                //setAnchorView() may throw an IllegalArgumentException; it is logged and setup continues
                mediaController.setAnchorView(videoView);
            } catch (IllegalArgumentException e) {
                ElmeliaLogger.w(TAG, "mediaController.setAnchorView() failed: " + e);
            }

            VideoControls videoControls = new VideoControlsMobile(activity);
            // Looks the button up by the library's own id inside the mobile controls; this player
            // is its click listener.
            fullscreenButton = videoControls.findViewById(R.id.exomedia_controls_full_screen_btn);
            if (fullscreenButton != null) {
                fullscreenButton.setOnClickListener(this);
            }

            videoView.setControls(videoControls);
            videoView.setVideoURI(Uri.parse(mediaUrl));
        } else {
            ElmeliaLogger.e(TAG, "Media file not found to play main content...");
        }

        addView(videoView);

        // Prepared, completion and error events each reach the listener with a null argument, and
        // errors also pass 0.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                ElmeliaLogger.d(TAG, "ON PREPARED");
                if (prerollAdListener != null) {
                    prerollAdListener.onPrepareMainContent(null);
                }
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                ElmeliaLogger.d(TAG, "ON COMPLETED");
                if (prerollAdListener != null) {
                    prerollAdListener.onCompleteMainContent(null);
                }
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                ElmeliaLogger.d(TAG, "ON ERROR : ");
                if (prerollAdListener != null) {
                    prerollAdListener.onErrorMainContent(null, 0);
                }
                // Returns true, reporting the error as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public void play() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        ElmeliaLogger.v(TAG, "onWindowFocusChanged..." + hasWindowFocus);

        if (hasWindowFocus) {
            if (videoView != null && wasPlayingBeforeFocusLoss) {
                videoView.requestFocus();
                videoView.start();
                // Clearing the flag means a later focus gain that has no matching loss does not
                // restart playback.
                wasPlayingBeforeFocusLoss = false;
            }
        } else {
            // Pauses only a video that is actually playing, so a video the user paused is not
            // restarted when focus returns.
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                wasPlayingBeforeFocusLoss = true;
            }
        }
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Release follows stopPlayback; the view is not reused after destroy.
            videoView.release();
        }
    }

    @Override
    public void onClick(View v) {
        ElmeliaLogger.d(TAG, "Fullscreen Toggle clicked...");
        // The current orientation is read before any orientation request is made.
        int orientation = getResources().getConfiguration().orientation;

        // The cast relies on the RelativeLayout params set in setupPlayer.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        if (!isFullscreen) {
            isFullscreen = true;
            // Keeps the current params object by reference so it can be restored when fullscreen
            // is left.
            layoutParamsBeforeFullscreen = lp;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The resize and icon swap run 700 ms after the landscape request rather than at once;
            // a second click inside that window already sees isFullscreen as true and takes the
            // exit branch.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams newLp =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    videoView.setLayoutParams(newLp);
                    fullscreenButton.setImageResource(R.drawable.elmelia_ic_exit_fullscreen_white);
                }
            }, 700);
        } else {
            isFullscreen = false;
            activity.setRequestedOrientation(orientation);
            // UNSPECIFIED hands the choice of orientation back to the system after fullscreen
            // forced landscape.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Restores the layout params captured on entering fullscreen, the original
                    // object rather than a copy.
                    videoView.setLayoutParams(layoutParamsBeforeFullscreen);
                    fullscreenButton.setImageResource(R.drawable.elmelia_ic_enter_fullscreen_white);
                }
            }, 700);
        }
    }
}
