/*
 * Logs each MoPub rewarded video callback under MoPubMediator's tag and does nothing else: load
 * success and failure are logged at debug level, while start, playback error, click, close and
 * completion are logged as warnings. It holds no state and forwards nothing to the mediation
 * listeners.
 */
package com.elmelia.ads.lw;

import android.support.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

/**
 * Rewarded video listener that only logs the events it receives.
 */
class MoPubDummyRewardListener implements
		MoPubRewardedVideoListener {

	@Override
	public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
		// Only logs; MoPubMediator.loadRewardedInstances checks hasRewardedVideo itself and
		// reports a cached video through its own listener.
		ElmeliaLogger.d(MoPubMediator.TAG, "onRewardedVideoLoadSuccess() dummy listener.  we should have a cached rewarded now: " + adUnitId);
	}

	@Override
	public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
		// Only logs; unlike the mediator's listener, no no-fill tracker is sent and no next
		// partner is tried.
		ElmeliaLogger.d(MoPubMediator.TAG, "onRewardedVideoLoadFailure() dummy listener.  failed to cache rewarded ad. error: " + moPubErrorCode);
	}

	@Override
	public void onRewardedVideoStarted(@NonNull String adUnitId) {
		// Warning level marks playback events as unexpected for this listener.
		ElmeliaLogger.w(MoPubMediator.TAG, "onRewardedVideoStarted() we should not see this since it's a dummy listener");
	}

	@Override
	public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
		ElmeliaLogger.w(MoPubMediator.TAG, "onRewardedVideoPlaybackError() we should not see this since it's a dummy listener");
	}

	@Override
	public void onRewardedVideoClicked(@NonNull String adUnitId) {
		ElmeliaLogger.w(MoPubMediator.TAG, "onRewardedVideoClicked() we should not see this since it's a dummy listener");
	}

	@Override
	public void onRewardedVideoClosed(@NonNull String adUnitId) {
		ElmeliaLogger.w(MoPubMediator.TAG, "onRewardedVideoClosed() we should not see this since it's a dummy listener");
	}

	@Override
	public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
		ElmeliaLogger.w(MoPubMediator.TAG, "onRewardedVideoCompleted() we should not see this since it's a dummy listener");
	}
}
