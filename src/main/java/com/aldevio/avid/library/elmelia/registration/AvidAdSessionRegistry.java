/*
 * Singleton that tracks live ad sessions by session id, counts active ones and notifies a single
 * listener. registerSession stores the public and internal session under the same id and makes the
 * registry the internal session's listener, so that session reports its end, activation and
 * deactivation back here. onSessionsPresenceChanged fires when the map size becomes 1 after a
 * registration or 0 after an end. onActiveSessionsChanged fires when the active count reaches 1
 * going up or 0 going down.
 */
package com.aldevio.avid.library.elmelia.registration;

import android.view.View;

import com.aldevio.avid.library.elmelia.session.AbstractAvidAdSession;
import com.aldevio.avid.library.elmelia.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.elmelia.session.internal.InternalAvidAdSessionListener;

import java.util.Collection;
import java.util.HashMap;

public class AvidAdSessionRegistry implements InternalAvidAdSessionListener {

    private static AvidAdSessionRegistry instance = new AvidAdSessionRegistry();

    private final HashMap<String, InternalAvidAdSession> internalSessions =
            new HashMap<String, InternalAvidAdSession>();

    private final HashMap<String, AbstractAvidAdSession> sessions =
            new HashMap<String, AbstractAvidAdSession>();

    private AvidAdSessionRegistryListener listener;

    /**
     * Changed only by the activation callbacks, independently of the two session maps.
     */
    private int activeSessionCount = 0;

    public static AvidAdSessionRegistry getInstance() {

        return instance;
    }

    public Collection<InternalAvidAdSession> getInternalSessions() {

        // HashMap.values() is a live view, so later registrations and removals show through it.
        return internalSessions.values();
    }

    public boolean hasNoSessions() {

        return sessions.isEmpty();
    }

    public boolean hasActiveSessions() {

        return activeSessionCount > 0;
    }

    public void registerSession(AbstractAvidAdSession adSession, InternalAvidAdSession internalAdSession) {

        // A repeated session id overwrites the earlier entries instead of adding new ones.
        sessions.put(adSession.getSessionId(), adSession);
        internalSessions.put(adSession.getSessionId(), internalAdSession);
        internalAdSession.setListener(this);
        // Fires only when this is the sole session; e.g. registering a third session leaves the
        // size at 3 and stays silent.
        if (sessions.size() == 1 && listener != null) {
            listener.onSessionsPresenceChanged(this);
        }
    }

    public InternalAvidAdSession getInternalSession(String sessionId) {

        return internalSessions.get(sessionId);
    }

    /**
     * Scans in HashMap order, so when several sessions hold the view, which one is returned is not
     * defined.
     */
    public InternalAvidAdSession findSessionForView(View view) {
        for (InternalAvidAdSession session : internalSessions.values()) {
            if (session.hasView(view)) {
                return session;
            }
        }
        return null;
    }

    public void setListener(AvidAdSessionRegistryListener listener) {

        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionEnded(InternalAvidAdSession internalAdSession) {
        sessions.remove(internalAdSession.getSessionId());
        internalSessions.remove(internalAdSession.getSessionId());
        // Detaches the registry so the ended session no longer reports back here.
        internalAdSession.setListener(null);
        if (sessions.size() == 0 && listener != null) {
            listener.onSessionsPresenceChanged(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionActivated(InternalAvidAdSession adSession) {

        activeSessionCount++;
        if (activeSessionCount == 1 && listener != null) {
            listener.onActiveSessionsChanged(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionDeactivated(InternalAvidAdSession adSession) {

        // E.g. two activations followed by two deactivations notify only at counts 1 and 0.
        activeSessionCount--;
        if (activeSessionCount == 0 && listener != null) {
            listener.onActiveSessionsChanged(this);
        }
    }
}
