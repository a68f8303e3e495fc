/* Stand-in for Google consent's ConsentStatus: the consent states the SDK reads and sets (not the real SDK). */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    /**
     * PERSONALIZED, a state of the real enum, is absent here.
     */
    NON_PERSONALIZED
}
