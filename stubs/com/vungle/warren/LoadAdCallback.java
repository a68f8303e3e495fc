/* Stand-in for Vungle's LoadAdCallback (not the real SDK): the outcome of Vungle.loadAd for one
 * placement. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
