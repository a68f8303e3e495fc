/*
 * Polls the player's video view on each tick, keeping its playback position current and firing the
 * one-shot impression and start steps in that order, each guarded by its own flag.
 */
package com.elmelia.ads.lw;

/**
 * Run every 250 ms by the player's progress timer. On the main thread, while the video plays, it
 * keeps the player's stopPosition (milliseconds played), fires the impression trackers, then the
 * start trackers through startQuartileTimer, which also starts the quartile timer (once the
 * media's length is known), each once.
 */
class ProgressTimerTask extends MainThreadTimerTask {

    private final MVDOMediaPlayer player;

    // Touched on the main thread only; the player guards its trackers as well.
    private boolean impressionDone = false;
    private boolean startDone = false;

    ProgressTimerTask(MVDOMediaPlayer player) {
        this.player = player;
    }

    @Override
    void tick() {
        AbstractVideoAdsView videoView = player.videoView;
        // A skipped, failed or finished ad is no longer playing, so nothing fires after it.
        if (videoView == null || !videoView.isPlaying()) {
            return;
        }
        // Written on every playing tick, so the last value is the position seen on the final tick
        // before playback stopped.
        player.stopPosition = (int) videoView.getCurrentPosition();
        if (!impressionDone) {
            impressionDone = true;
            player.fireImpressionTrackers();
        }

        // The duration is in milliseconds and is cut to whole seconds. For example, 15800 ms gives
        // 15. Any value under 1000 gives 0, which holds the start step back for a later tick.
        int total = (int) (videoView.getDuration() / 1000);
        if (!startDone && total > 0) {
            startDone = true;
            player.startQuartileTimer(total);
        }
    }
}
