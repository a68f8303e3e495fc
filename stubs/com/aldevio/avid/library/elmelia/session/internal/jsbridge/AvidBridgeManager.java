/* Stand-in for the AVID library's AvidBridgeManager (not the real library): the channel a session
 * reports through. No measurement script runs here, so each event is only logged, tagged with
 * its session id. */
package com.aldevio.avid.library.elmelia.session.internal.jsbridge;

import com.aldevio.avid.library.elmelia.utils.AvidLogs;

import org.json.JSONObject;

public class AvidBridgeManager {

    private final String sessionId;

    public AvidBridgeManager(String sessionId) {
        this.sessionId = sessionId;
    }

    /** data may be null for an event without details. */
    public void publishEvent(String type, JSONObject data) {
        AvidLogs.a("session " + sessionId + ": " + type + (data == null ? "" : " " + data));
    }
}
