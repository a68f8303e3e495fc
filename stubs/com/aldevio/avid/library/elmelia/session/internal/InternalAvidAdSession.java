/* Stand-in for the AVID library's InternalAvidAdSession (not the real library): the state behind
 * one ad session: its id, its bridge and its ad view (held weakly); views laid over the ad on
 * purpose (friendly obstructions) are only reported to the bridge. Registering the first ad view
 * activates it; ending it deactivates it if active, then reports it ended, once; its listener is
 * the registry. */
package com.aldevio.avid.library.elmelia.session.internal;

import android.view.View;

import com.aldevio.avid.library.elmelia.session.internal.jsbridge.AvidBridgeManager;

import java.lang.ref.WeakReference;

public class InternalAvidAdSession {

    private final String sessionId;
    private final AvidBridgeManager bridgeManager;
    private WeakReference<View> adView;
    private InternalAvidAdSessionListener listener;
    private boolean active;
    private boolean ended;

    public InternalAvidAdSession(String sessionId) {
        this.sessionId = sessionId;
        this.bridgeManager = new AvidBridgeManager(sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public AvidBridgeManager getBridgeManager() {
        return bridgeManager;
    }

    public void setListener(InternalAvidAdSessionListener listener) {
        this.listener = listener;
    }

    public boolean hasView(View view) {
        return view != null && adView != null && adView.get() == view;
    }

    /** Ignored once the session has ended. */
    public void registerAdView(View view) {
        if (ended || view == null) {
            return;
        }
        adView = new WeakReference<View>(view);
        bridgeManager.publishEvent("adViewRegistered", null);
        if (!active) {
            active = true;
            if (listener != null) {
                listener.onSessionActivated(this);
            }
        }
    }

    public void addFriendlyObstruction(View view) {
        if (ended || view == null) {
            return;
        }
        bridgeManager.publishEvent("friendlyObstructionAdded", null);
    }

    /** Safe to call more than once: only the first call has an effect. */
    public void end() {
        if (ended) {
            return;
        }
        ended = true;
        adView = null;
        bridgeManager.publishEvent("sessionEnded", null);
        // Kept, since the registry clears the listener while handling onSessionEnded.
        InternalAvidAdSessionListener current = listener;
        if (active) {
            active = false;
            if (current != null) {
                current.onSessionDeactivated(this);
            }
        }
        if (current != null) {
            current.onSessionEnded(this);
        }
    }
}
