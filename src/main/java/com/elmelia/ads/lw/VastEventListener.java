package com.elmelia.ads.lw;

/**
 * What ChocolateAdActivity hears about the VAST ad its MVDOMediaPlayer plays: the player's
 * impression, click, completion and failure (see {@link PrerollCallback}).
 */
interface VastEventListener extends PrerollCallback {
}
