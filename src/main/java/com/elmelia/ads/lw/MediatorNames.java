/*
 * Lookups on a mediator and its partner that accept null: each returns 0 or "" when the mediator
 * or its partner is missing, so callers building keys and log lines need no null checks.
 */
package com.elmelia.ads.lw;

/**
 * A mediator's name (its class's simple name) and its partner's priority, yield and type, for
 * keys and log lines.
 */
final class MediatorNames {

    private MediatorNames() {
    }

    static String getMediatorName(Mediator mediator) {
        // Uses the runtime class's simple name, so two mediators of the same class get the same
        // name.
        return mediator == null ? "" : mediator.getClass().getSimpleName();
    }

    /**
     * 0 without a partner.
     */
    static int getPriority(Mediator mediator) {
        return mediator == null || mediator.mPartner == null ? 0 : mediator.mPartner.getPriority();
    }

    /**
     * 0 without a partner.
     */
    static float getYield(Mediator mediator) {
        return mediator == null || mediator.mPartner == null ? 0f : mediator.mPartner.getYield();
    }

    /**
     * "" without a partner.
     */
    static String getType(Mediator mediator) {
        return mediator == null || mediator.mPartner == null ? "" : mediator.mPartner.getType();
    }
}
