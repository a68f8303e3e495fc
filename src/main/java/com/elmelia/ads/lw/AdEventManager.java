/*
 * Notification only: neither method returns a value the player could act on.
 */
package com.elmelia.ads.lw;

/**
 * Receives an MVDOMediaPlayer's completion and clicks, together with the player's AdEventListener.
 */
interface AdEventManager {

    void onAdCompleted(AdEventListener listener);

    void onAdClicked(AdEventListener listener);
}
