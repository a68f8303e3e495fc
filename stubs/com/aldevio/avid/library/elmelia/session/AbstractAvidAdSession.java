/* Stand-in for the AVID library's AbstractAvidAdSession (not the real library): the partner's
 * handle on one ad session. Registering the ad view puts its activity on AvidActivityStack and
 * activates the session; a(view) marks a view laid over the ad on purpose (such as a skip
 * button); endSession ends it, which removes it from AvidAdSessionRegistry. */
package com.aldevio.avid.library.elmelia.session;

import android.app.Activity;
import android.view.View;

import com.aldevio.avid.library.elmelia.activity.AvidActivityStack;
import com.aldevio.avid.library.elmelia.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.elmelia.utils.AvidLogs;

import java.util.UUID;

public abstract class AbstractAvidAdSession {

    private final InternalAvidAdSession internalSession;

    protected AbstractAvidAdSession(ExternalAvidAdSessionContext context) {
        internalSession = new InternalAvidAdSession(UUID.randomUUID().toString());
        AvidLogs.a("session " + getSessionId() + " made for partner version " + context.getPartnerVersion());
    }

    public String getSessionId() {
        return internalSession.getSessionId();
    }

    public String getAvidAdSessionId() {
        return getSessionId();
    }

    public void registerAdView(View adView, Activity activity) {
        if (activity != null) {
            AvidActivityStack.getInstance().addActivity(activity);
        }
        internalSession.registerAdView(adView);
    }

    /** Marks a view laid over the ad on purpose, so it is not taken for something hiding it. */
    public void a(View friendlyObstruction) {
        internalSession.addFriendlyObstruction(friendlyObstruction);
    }

    public void endSession() {
        internalSession.end();
    }

    protected InternalAvidAdSession getInternalAvidAdSession() {
        return internalSession;
    }
}
