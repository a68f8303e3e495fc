/* Stand-in for the AVID library's video playback listener implementation (not the real
 * library): built on AvidBaseListenerImpl, it publishes each event through the session's bridge,
 * and throws IllegalStateException once the session has ended. */
package com.aldevio.avid.library.elmelia.video;

import com.aldevio.avid.library.elmelia.base.AvidBaseListenerImpl;
import com.aldevio.avid.library.elmelia.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.elmelia.session.internal.jsbridge.AvidBridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AvidVideoPlaybackListenerImpl extends AvidBaseListenerImpl implements AvidVideoPlaybackListener {

    public AvidVideoPlaybackListenerImpl(InternalAvidAdSession session, AvidBridgeManager bridgeManager) {
        super(session, bridgeManager);
    }

    @Override
    public void recordAdLoadedEvent() {
        publish("AdLoaded", null, null);
    }

    @Override
    public void recordAdImpressionEvent() {
        publish("AdImpression", null, null);
    }

    @Override
    public void recordAdPlayingEvent() {
        publish("AdPlaying", null, null);
    }

    @Override
    public void recordAdPausedEvent() {
        publish("AdPaused", null, null);
    }

    @Override
    public void recordAdVideoFirstQuartileEvent() {
        publish("AdVideoFirstQuartile", null, null);
    }

    @Override
    public void recordAdVideoMidpointEvent() {
        publish("AdVideoMidpoint", null, null);
    }

    @Override
    public void recordAdVideoThirdQuartileEvent() {
        publish("AdVideoThirdQuartile", null, null);
    }

    @Override
    public void recordAdClickThruEvent() {
        publish("AdClickThru", null, null);
    }

    @Override
    public void recordAdSkippedEvent() {
        publish("AdSkipped", null, null);
    }

    @Override
    public void recordAdStoppedEvent() {
        publish("AdStopped", null, null);
    }

    @Override
    public void recordAdVolumeChangeEvent(int volume) {
        publish("AdVolumeChange", "volume", volume);
    }

    @Override
    public void recordAdError(String message) {
        publish("AdError", "message", message);
    }

    private void publish(String type, String key, Object value) {
        checkSessionActive();
        JSONObject data = null;
        if (key != null) {
            data = new JSONObject();
            try {
                data.put(key, value);
            } catch (JSONException e) {
                data = null;
            }
        }
        getBridgeManager().publishEvent(type, data);
    }
}
