/*
 * Holds the ad session and bridge manager a listener works with. clearSession nulls both, after
 * which checkSessionActive throws IllegalStateException, giving subclasses a guard to call before
 * they act on the session.
 */
package com.aldevio.avid.library.elmelia.base;

import com.aldevio.avid.library.elmelia.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.elmelia.session.internal.jsbridge.AvidBridgeManager;

public abstract class AvidBaseListenerImpl {

    private InternalAvidAdSession session;

    private AvidBridgeManager bridgeManager;

    public AvidBaseListenerImpl(InternalAvidAdSession session,
                                AvidBridgeManager bridgeManager) {

        this.session = session;
        this.bridgeManager = bridgeManager;
    }

    protected void checkSessionActive() {

        // Only session is tested, and clearSession clears bridgeManager together with it.
        if (session == null) {
            throw new IllegalStateException(
                    "The AVID ad session is ended. " +
                            "Please ensure you are not recording events after the session has ended.");
        }
    }

    public void clearSession() {

        this.session = null;
        this.bridgeManager = null;
    }

    protected InternalAvidAdSession getSession() {

        return session;
    }

    protected AvidBridgeManager getBridgeManager() {

        return bridgeManager;
    }
}
