/*
 * Checks that a successful init against the ad server pushes the keys it returns into each network
 * SDK's static state. It also checks that the init groups partners by their mediator class name
 * and saves the key as the last one used. A second test checks that a bad key fails cleanly.
 * Network state is reset through reflection first, so the assertions can only pass on values set
 * by this init.
 */
package com.elmelia.ads.lw;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.amazon.device.ads.AdRegistration;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends AdServerTestBase {

    @Test
    public void initFetchesTheKeysPartnersGroupsThemByMediatorAndInitsEachNetwork() throws Exception {
        // each network's SDK as its mediator's init leaves it: cleared first, set by the init
        Object[][] networks = {
                {AdColony.class, "sAppId", null, "demo-adcolony-app-id"},
                {AdRegistration.class, "appKey", null, "demo-amazon-sdk-key"},
                {Vungle.class, "sInitialized", false, true}};
        // Sets each network's field to its reset value, so a value left by another test can't
        // satisfy the check.
        for (Object[] network : networks) {
            setField(network[0], (String) network[1], network[2]);
        }
        // Left set, a cached AdColony rewarded ad would make the mediator skip configuring, and
        // sAppId would stay null.
        setField(AdColonyMediator.class, "sAdColonyRewarded", null); // a cached ad skips the configure
        initSdk();
        // Idles the main looper so the network inits posted there run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        for (Object[] network : networks) {
            assertEquals(network[0] + "." + network[1], network[3], getField(network[0], (String) network[1]));
        }
        assertTrue("Google", logged("GoogleMediator", "init google rewardvideo adUnitId: demo-google-rewarded-2"));
        assertTrue("MoPub", logged("MoPubMediator", "onInitializationFinished: demo-mopub-rewarded-1"));

        assertTrue(Chocolate.isInitialized());
        assertEquals(API_KEY, LVDOAdUtil.getLastApiKey(activity));
        Map<String, List<Partner>> mediators = ChocolateCore.getInstance().getMediators();
        assertTrue(mediators.keySet().containsAll(List.of("GoogleMediator", "MoPubMediator",
                "AmazonMediator", "AdColonyMediator", "VungleMediator")));
        for (Map.Entry<String, List<Partner>> group : mediators.entrySet()) {
            for (Partner partner : group.getValue()) {
                // Every partner must sit under the mediator class its own
                // getPartnerMediatorClassName names.
                assertEquals(group.getKey(), partner.getPartnerMediatorClassName());
            }
        }
        assertEquals(1, requests("GET /init?apiKey=" + API_KEY).size());
    }

    @Test
    public void aBadKeyFailsInitAndLeavesTheSdkUninitialized() {
        final Boolean[] result = new Boolean[1];
        // A one-element array lets the lambda store the result; null means the callback has not
        // come yet.
        Chocolate.init(activity, "no-such-key", isSuccess -> result[0] = isSuccess);
        waitFor("init", () -> result[0] != null);

        assertFalse(result[0]);
        assertFalse(Chocolate.isInitialized());
        // A failed init must also clear the initializing flag.
        assertFalse(ChocolateCore.getInstance().isInitializing());
    }

    private static boolean logged(String tag, String message) {
        // Matches only a whole message, exactly, under the given tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
