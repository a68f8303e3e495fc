/* Stand-in for the AVID library's AvidManagedVideoAdSession (not the real library): a video ad
 * session whose playback events go through its AvidVideoPlaybackListener. Once the session has
 * ended, recording on that listener throws IllegalStateException. */
package com.aldevio.avid.library.elmelia.session;

import com.aldevio.avid.library.elmelia.video.AvidVideoPlaybackListener;
import com.aldevio.avid.library.elmelia.video.AvidVideoPlaybackListenerImpl;

public class AvidManagedVideoAdSession extends AbstractAvidAdSession {

    private final AvidVideoPlaybackListenerImpl playbackListener;

    AvidManagedVideoAdSession(ExternalAvidAdSessionContext context) {
        super(context);
        playbackListener = new AvidVideoPlaybackListenerImpl(getInternalAvidAdSession(),
                getInternalAvidAdSession().getBridgeManager());
    }

    public AvidVideoPlaybackListener getAvidVideoPlaybackListener() {
        return playbackListener;
    }

    @Override
    public void endSession() {
        playbackListener.clearSession();
        super.endSession();
    }
}
