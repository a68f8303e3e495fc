/* Stand-in for Google Mobile Ads' MobileAds: initialize does nothing; getRewardedVideoAdInstance returns one shared rewarded video whose load succeeds on the main looper (invalid-request failure for an empty ad unit id) and whose show opens, starts, completes, rewards ("coins", 1) and closes (not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private static final Object LOCK = new Object();
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Does nothing here; the real call starts the SDK with the app id before ads load.
     */
    public static void initialize(Context context, String id) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        synchronized (LOCK) {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = new StandInRewardedVideoAd();
            }
            return rewardedVideoAd;
        }
    }

    private static final class StandInReward implements RewardItem {
        private final String type;
        private final int amount;

        StandInReward(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return "RewardItem{type=" + type + ", amount=" + amount + "}";
        }
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void setUserId(String userId) {
        }

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            // Only an empty unit id fails here; the real ad loads over the network and can fail
            // with other codes.
            final boolean valid = !TextUtils.isEmpty(adUnitId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (valid) {
                        loaded = true;
                        if (listener != null) {
                            listener.onRewardedVideoAdLoaded();
                        }
                    } else if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.INVALID_REQUEST);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            // All five callbacks are posted at once with nothing shown; the real ad plays a video
            // and rewards only after the user watches it.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdOpened();
                    }
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoStarted();
                    }
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoCompleted();
                    }
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // A fixed reward here; in the real SDK the type and amount come from the
                        // ad unit's settings.
                        listener.onRewarded(new StandInReward("coins", 1));
                    }
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdClosed();
                    }
                }
            });
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        /** Forgets the listener and any loaded ad; the shared object can load again afterwards. */
        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
