/* Stand-in for MoPub's MoPubRewardedVideos (not the real SDK): one process-wide listener and a set
 * of loaded ad unit ids. A load reports success on the main looper (an empty ad unit id fails
 * with NO_FILL); a show reports started, completed with a reward (no currency configured: empty
 * label, amount 0) and closed. Callbacks go to the listener set when they run. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sLoaded = new HashSet<>();

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (sListener != null) {
                        sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                    }
                    return;
                }
                sLoaded.add(adUnitId);
                if (sListener != null) {
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!sLoaded.remove(adUnitId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (sListener != null) {
                        sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.NO_FILL);
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onRewardedVideoStarted(adUnitId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId),
                            new MoPubReward("", 0));
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
