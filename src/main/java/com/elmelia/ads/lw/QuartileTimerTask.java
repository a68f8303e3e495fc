/*
 * Turns the video view's position into whole seconds on each tick, and uses that one number both
 * for the player's quartile tracking and for the skip countdown shown on the player's button.
 */
package com.elmelia.ads.lw;

import android.view.View;
import android.widget.TextView;

/**
 * Run every 500 ms by the player's quartile timer. On the main thread it hands the whole seconds
 * played to the player's trackQuartiles (quartile and progress trackers) once for each new second
 * while the video plays, and counts the skip button down: "Skip in N" until skipDuration seconds
 * have played, then "Skip", a click on which ends the ad through skipAd.
 */
class QuartileTimerTask extends MainThreadTimerTask {

    private static final String TAG = "QuartileTimerTask";

    private final MVDOMediaPlayer player;
    private final int skipDuration;
    private final int duration;

    // Touched on the main thread only.
    private int lastTrackedSecond = -1;
    private boolean skippable = false;

    /**
     * skipDuration and duration are in seconds.
     */
    QuartileTimerTask(MVDOMediaPlayer player, int skipDuration, int duration) {
        this.player = player;
        this.skipDuration = skipDuration;
        this.duration = duration;
    }

    @Override
    void tick() {
        AbstractVideoAdsView videoView = player.videoView;
        if (videoView == null) {
            return;
        }
        // Truncated to whole seconds: 12900 ms gives 12. Two 500 ms ticks usually see the same
        // second, and the check below keeps that second from being reported twice.
        int played = (int) (videoView.getCurrentPosition() / 1000);

        // Runs before the isVideoPlaying check, so the countdown text still follows the position
        // while the video is paused.
        updateSkipButton(played);

        // A skipped, failed or finished ad is no longer playing, so nothing fires after it.
        if (player.isVideoPlaying() && played != lastTrackedSecond) {
            lastTrackedSecond = played;
            player.trackQuartiles(played, duration);
        }
    }

    private void updateSkipButton(int played) {
        TextView skipButton = player.skipButton;
        // The player removes the button when the ad ends.
        if (skipButton == null || skipButton.getParent() == null || skippable) {
            return;
        }
        // With skipDuration 5, second 0 shows "Skip in 5", second 3 shows "Skip in 2", and second
        // 5 or later makes the button skippable. A skipDuration of 0 or less makes it skippable on
        // the first tick.
        int remaining = skipDuration - played;
        if (remaining > 0) {
            skipButton.setText("Skip in " + remaining);
        } else {
            // This task sets the click listener only here, after the countdown reaches zero.
            skippable = true;
            skipButton.setText("Skip");
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElmeliaLogger.d(TAG, "skip clicked");
                    player.skipAd();
                }
            });
        }
    }
}
