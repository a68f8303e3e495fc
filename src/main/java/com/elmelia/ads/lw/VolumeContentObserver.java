/*
 * Turns system settings notifications into music volume changes. The constructor reads the
 * starting volume, stores it and reports it through onPrepared. Each later onChange reads the
 * volume again and reports it only when it differs from the stored one. lastVolume is the only
 * state, and the constructor, the reader and onChange all share it.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings (registered by its owner on Settings.System.CONTENT_URI) and tells
 * the listener the music stream volume when it differs from the last one seen. The listener gets
 * the starting volume through onPrepared when the observer is made.
 */
class VolumeContentObserver extends ContentObserver {

    private static final String TAG = "VolumeContentObserver";

    private final AudioManager audioManager;
    private final VolumeChangeListener listener;
    /**
     * Last volume reported. Every onChange compares against it, so settings changes that leave the
     * volume alone stay silent.
     */
    private int lastVolume;

    VolumeContentObserver(Context context, Handler handler, VolumeChangeListener listener) {
        super(handler);
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        lastVolume = currentVolume();
        if (listener != null) {
            listener.onPrepared(lastVolume);
        }
    }

    private int currentVolume() {
        try {
            return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "getStreamVolume failed", t);
            // On failure the last known volume comes back, so onChange sees no difference and
            // reports nothing. During the constructor lastVolume is still 0 at this point.
            return lastVolume;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int volume = currentVolume();
        // Example: a stored 7 followed by a read of 7 reports nothing, while a stored 7 followed
        // by a read of 8 logs, stores 8 and then reports 8.
        if (volume != lastVolume) {
            ElmeliaLogger.d(TAG, "music volume " + lastVolume + " -> " + volume);
            lastVolume = volume;
            if (listener != null) {
                listener.onVolumeChange(volume);
            }
        }
    }
}
