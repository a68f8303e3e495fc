/* Stand-in for the AVID library's AvidVideoPlaybackListener (not the real library): the video
 * playback events a partner records on a managed video ad session. */
package com.aldevio.avid.library.elmelia.video;

public interface AvidVideoPlaybackListener {

    void recordAdLoadedEvent();

    void recordAdImpressionEvent();

    void recordAdPlayingEvent();

    void recordAdPausedEvent();

    void recordAdVideoFirstQuartileEvent();

    void recordAdVideoMidpointEvent();

    void recordAdVideoThirdQuartileEvent();

    void recordAdClickThruEvent();

    void recordAdSkippedEvent();

    void recordAdStoppedEvent();

    void recordAdVolumeChangeEvent(int volume);

    void recordAdError(String message);
}
