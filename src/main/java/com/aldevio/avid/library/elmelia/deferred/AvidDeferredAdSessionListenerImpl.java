/*
 * Deferred-session listener with no behaviour of its own; it inherits the session and bridge
 * manager storage, their clearing and the active-session check from AvidBaseListenerImpl.
 */
package com.aldevio.avid.library.elmelia.deferred;

import com.aldevio.avid.library.elmelia.base.AvidBaseListenerImpl;
import com.aldevio.avid.library.elmelia.session.internal.InternalAvidAdSession;
import com.aldevio.avid.library.elmelia.session.internal.jsbridge.AvidBridgeManager;

public class AvidDeferredAdSessionListenerImpl extends AvidBaseListenerImpl implements
        AvidDeferredAdSessionListener {

    public AvidDeferredAdSessionListenerImpl(InternalAvidAdSession session,
                                             AvidBridgeManager bridgeManager) {

        super(session, bridgeManager);
    }
}
