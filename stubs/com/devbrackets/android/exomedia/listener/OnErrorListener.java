/* Stand-in for ExoMedia 4's OnErrorListener (not the real library): told on the main thread when
 * the VideoView's media cannot be opened or played; returns true when it handled the error. */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
