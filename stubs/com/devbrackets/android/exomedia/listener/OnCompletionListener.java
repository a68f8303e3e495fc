/* Stand-in for ExoMedia 4's OnCompletionListener (not the real library): told on the main thread
 * when the VideoView's media has played to its end. */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
