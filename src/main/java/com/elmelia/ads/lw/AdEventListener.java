package com.elmelia.ads.lw;

/**
 * Handed back to the AdEventManager with each event an MVDOMediaPlayer reports; the player calls
 * nothing on it.
 */
interface AdEventListener {
}
