/*
 * Receives registry callbacks when session presence or the active count crosses zero.
 */
package com.aldevio.avid.library.elmelia.registration;

public interface AvidAdSessionRegistryListener {

    void onSessionsPresenceChanged(AvidAdSessionRegistry registry);

    void onActiveSessionsChanged(AvidAdSessionRegistry registry);
}
