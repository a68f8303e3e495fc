/*
 * Checks that Chocolate's stored user data starts empty (no consent string, no consent, not
 * subject to GDPR). User id, in-app purchase total and the GDPR flag with its consent string must
 * then read back as set. Setting a consent string also makes consent count as available.
 */
package com.elmelia.ads.lw;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserDataTest extends AdServerTestBase {

    @Test
    public void userAndGdprDataAreKeptForTheApp() {
        assertNull(Chocolate.getGDPRConsentString(activity));
        assertFalse(Chocolate.isGDPRConsentAvailable(activity));
        assertFalse(Chocolate.isSubjectToGDPR(activity));

        Chocolate.setUserId(activity, "player-7");
        Chocolate.setTotalInAppPurchases(activity, 4.99f);
        Chocolate.setGDPR(activity, true, "consent-string");

        assertEquals("player-7", Chocolate.getUserId(activity));
        // A float read back is compared with a small delta, not exactly.
        assertEquals(4.99f, Chocolate.getTotalInAppPurchases(activity), 0.0001f);
        assertTrue(Chocolate.isSubjectToGDPR(activity));
        assertTrue(Chocolate.isGDPRConsentAvailable(activity));
        assertEquals("consent-string", Chocolate.getGDPRConsentString(activity));
    }
}
