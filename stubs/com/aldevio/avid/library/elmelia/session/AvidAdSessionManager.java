/* Stand-in for the AVID library's AvidAdSessionManager (not the real library): starts ad
 * sessions, each registered in AvidAdSessionRegistry until it ends. */
package com.aldevio.avid.library.elmelia.session;

import android.content.Context;

import com.aldevio.avid.library.elmelia.registration.AvidAdSessionRegistry;

public final class AvidAdSessionManager {

    private AvidAdSessionManager() {
    }

    public static AvidManagedVideoAdSession startAvidManagedVideoAdSession(Context context,
            ExternalAvidAdSessionContext sessionContext) {
        AvidManagedVideoAdSession session = new AvidManagedVideoAdSession(sessionContext);
        AvidAdSessionRegistry.getInstance().registerSession(session, session.getInternalAvidAdSession());
        return session;
    }
}
