/*
 * Declares the callback contract: onPrepared arrives once, before any onVolumeChange call.
 */
package com.elmelia.ads.lw;

/**
 * Told the music stream volume (the raw stream index, 0 to the stream's maximum) by a
 * VolumeContentObserver: once with the starting volume, then on each change.
 */
interface VolumeChangeListener {

    void onPrepared(int volume);

    void onVolumeChange(int volume);
}
