/*
 * Public error codes the SDK reports to the app, plus package-private auction statuses and
 * tracking events, each constant carrying the strings it stands for.
 */
package com.elmelia.ads.lw;

/**
 * Error codes, auction statuses and tracking events.
 */
public final class LVDOConstants {

    /**
     * The device's id (Settings.Secure.ANDROID_ID), taken at init; the reward's user id when the
     * app gives none.
     */
    static String ADIDENTIFIER = "";

    private LVDOConstants() {
    }

    public enum LVDOErrorCode {
        NO_FILL,
        INVALID_REQUEST,
        INTERNAL_ERROR,
        NETWORK_ERROR,
        SECURITY_ERROR,
        AD_EXPIRED,
        AD_ALREADY_SHOWN,
        TOO_MANY_MEDIATION_REQUESTS,
        SDK_NOT_INITIALIZED
    }

    /**
     * A mediator's result in an auction: its status and the measure sent with it.
     */
    enum LVDOAdStatus {
        WON("won", "win"),
        LOST("lost", "loss"),
        /**
         * Both no-fill cases share the status "nofill" and differ only in their measure, "empty"
         * versus "late".
         */
        RESPONSE_EMPTY("nofill", "empty"),
        AD_NOT_AVAILABLE_AFTER_AUCTION("nofill", "late");

        private final String status;
        private final String measure;

        LVDOAdStatus(String status, String measure) {
            this.status = status;
            this.measure = measure;
        }

        String getStatus() {
            return status;
        }

        String getMeasure() {
            return measure;
        }
    }

    /**
     * Events fired to the tracker for an ad after its auction.
     */
    enum EventType {
        RECYCLED("recycled"),
        /**
         * IMPRESSION carries the string "imp", not its own name.
         */
        IMPRESSION("imp");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }
}
