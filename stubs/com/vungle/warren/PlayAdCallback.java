/* Stand-in for Vungle's PlayAdCallback (not the real SDK): the events of Vungle.playAd for one
 * placement. */
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
