package com.elmelia.ads.lw;

import org.junit.Test;

import java.util.Map;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitTest extends AdServerTestBase {

    @Test
    public void initFetchesTheKeysPartnersAndGroupsThemByMediator() {
        initSdk();

        assertTrue(Chocolate.isInitialized());
        assertEquals(API_KEY, LVDOAdUtil.getLastApiKey(activity));
        Map<String, List<Partner>> mediators = ChocolateCore.getInstance().getMediators();
        assertTrue(mediators.keySet().containsAll(List.of("GoogleMediator", "MoPubMediator",
                "AmazonMediator", "AdColonyMediator", "VungleMediator")));
        for (Map.Entry<String, List<Partner>> group : mediators.entrySet()) {
            for (Partner partner : group.getValue()) {
                assertEquals(group.getKey(), partner.getPartnerMediatorClassName());
            }
        }
        assertEquals(1, requests("GET /init?apiKey=" + API_KEY).size());
    }

    @Test
    public void aBadKeyFailsInitAndLeavesTheSdkUninitialized() {
        final Boolean[] result = new Boolean[1];
        Chocolate.init(activity, "no-such-key", isSuccess -> result[0] = isSuccess);
        waitFor("init", () -> result[0] != null);

        assertFalse(result[0]);
        assertFalse(Chocolate.isInitialized());
        assertFalse(ChocolateCore.getInstance().isInitializing());
    }
}
