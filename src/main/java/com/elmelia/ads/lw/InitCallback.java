/*
 * A callback interface through which the SDK reports whether initialization succeeded.
 */
package com.elmelia.ads.lw;

/**
 * Told once when SDK initialization has finished, on the main thread.
 */
public interface InitCallback {
    void onFinished(boolean isSuccess);
}
