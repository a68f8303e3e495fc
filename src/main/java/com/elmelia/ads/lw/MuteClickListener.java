/*
 * Toggles the player's sound on each click, reading the current state from the player's
 * volumeIcon.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * The mute button's click: mutes the player when its sound is on, and restores the sound when it
 * is muted. The player's current volume icon tells which.
 */
class MuteClickListener implements View.OnClickListener {

    private final MVDOMediaPlayer player;

    MuteClickListener(MVDOMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        try {
            // The off icon means the player is muted now, so setMuted(false) is called; any other
            // icon mutes it. A failure is only logged, so a click never throws.
            boolean muted = player.volumeIcon == R.drawable.choc_volume_off_large_white_18dp;
            player.setMuted(!muted);
        } catch (Throwable t) {
            ElmeliaLogger.e("MuteClickListener", "toggling mute failed", t);
        }
    }
}
