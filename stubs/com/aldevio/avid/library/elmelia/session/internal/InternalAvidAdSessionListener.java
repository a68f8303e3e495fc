/* Stand-in for the AVID library's InternalAvidAdSessionListener (not the real library): told when
 * an internal session becomes active (its ad view is registered), stops being active, and ends. */
package com.aldevio.avid.library.elmelia.session.internal;

public interface InternalAvidAdSessionListener {

    void onSessionActivated(InternalAvidAdSession session);

    void onSessionDeactivated(InternalAvidAdSession session);

    void onSessionEnded(InternalAvidAdSession session);
}
