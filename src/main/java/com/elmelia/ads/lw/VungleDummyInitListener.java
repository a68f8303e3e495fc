/*
 * Logs a successful Vungle initialization under the shared VungleMediator tag and does nothing
 * else on success.
 */
package com.elmelia.ads.lw;

/**
 * Vungle init callback that only logs; callers override onSuccess to act on it.
 */
class VungleDummyInitListener implements com.vungle.warren.InitCallback {

    private static final String TAG = "VungleMediator";

    @Override
    public void onSuccess() {
        ElmeliaLogger.d(TAG, "Vungle init onSuccess()");
    }
}
