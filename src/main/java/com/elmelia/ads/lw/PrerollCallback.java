/*
 * Reports an ad's impression, click, completion or failure from an MVDOMediaPlayer back to its
 * owner.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * What an MVDOMediaPlayer reports about the ad it plays, told on the main thread. The player
 * passes no view (null) for adView.
 */
interface PrerollCallback {

    void onAdImpression(View adView);

    void onAdClicked(View adView);

    void onAdCompleted(View adView);

    void onAdFailed(View adView, LVDOConstants.LVDOErrorCode errorCode);
}
