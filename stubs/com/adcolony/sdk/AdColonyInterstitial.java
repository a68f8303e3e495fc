/* Stand-in for AdColony's AdColonyInterstitial (not the real SDK): a filled full screen ad of one
 * zone. show() reports opened, then (for a rewarded ad) the reward, then closed, all on the main
 * looper; a shown ad is used up and counts as expired. The stand-in has no zone settings, so an ad
 * counts as rewarded when the reward listener set with AdColony.setRewardListener at show time is
 * the ad's own listener. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        final AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        final boolean rewarded = rewardListener != null && rewardListener == (Object) listener;
        // Nothing is drawn: the callbacks are queued back to back, so onClosed follows at once on
        // the main looper, not when the user closes a full screen ad as in AdColony.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AdColonyInterstitial.this);
                }
            }
        });
        if (rewarded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rewardListener.onReward(new AdColonyReward(zoneId, "", 0));
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }
}
