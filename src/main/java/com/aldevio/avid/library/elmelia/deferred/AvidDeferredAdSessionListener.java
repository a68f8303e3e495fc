/*
 * Marker interface with no methods, implemented by AvidDeferredAdSessionListenerImpl.
 */
package com.aldevio.avid.library.elmelia.deferred;

public interface AvidDeferredAdSessionListener {
}
