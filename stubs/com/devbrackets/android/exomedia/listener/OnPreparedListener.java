/* Stand-in for ExoMedia 4's OnPreparedListener (not the real library): told on the main thread
 * once the VideoView's media is prepared and can play. */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
