/*
 * Turns a partner's configured class name into a live Mediator by reflection, so the SDK needs no
 * compile-time reference to any partner's mediator class. Every failure is logged and yields null
 * instead of an exception.
 */
package com.elmelia.ads.lw;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

/**
 * Creates a partner's mediator by reflection: the class com.elmelia.ads.lw.
 * + partnerMediatorClassName, constructed with (Partner, Context).
 */
final class MediatorFactory {

    private static final String TAG = "MediatorFactory";
    private static final String PACKAGE = "com.elmelia.ads.lw.";

    private MediatorFactory() {
    }

    /**
     * The mediator, with its application set when the context's application context is one;
     * null (logged) when the class is missing or cannot be built.
     */
    static Mediator create(Partner partner, Context context) {
        // A null partner or an empty class name yields null before any reflection is tried.
        if (partner == null || TextUtils.isEmpty(partner.getPartnerMediatorClassName())) {
            ElmeliaLogger.e(TAG, "create(): no mediator class name for partner "
                    + (partner == null ? null : partner.getPartnerId()));
            return null;
        }
        // The configured name is a simple class name joined to this package, so "Foo" becomes
        // com.elmelia.ads.lw.Foo.
        String className = PACKAGE + partner.getPartnerMediatorClassName();
        try {
            Class<?> clazz = Class.forName(className);
            // Classes that are not Mediator subclasses are rejected before any constructor is
            // looked up, so the cast below cannot fail.
            if (!Mediator.class.isAssignableFrom(clazz)) {
                ElmeliaLogger.e(TAG, "create(): not a mediator: " + className);
                return null;
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor(Partner.class, Context.class);
            // Lets non-public constructors be called.
            constructor.setAccessible(true);
            Mediator mediator = (Mediator) constructor.newInstance(partner, context);
            Context appContext = context == null ? null : context.getApplicationContext();
            // application stays unset when the context is null or its application context is not
            // an Application.
            if (appContext instanceof Application) {
                mediator.application = (Application) appContext;
            }
            return mediator;
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "create() failed for " + className, t);
            return null;
        }
    }
}
