/*
 * Loads a rewarded ad through partner networks, expects google to win, then shows it with a
 * secret, user id, reward name and amount. It checks that the whole callback sequence ends at
 * dismissal. The reward then reaches the server after the ad closes, so the test waits for the
 * server to log a matching digest and checks the partner, user, name and amount in the reward
 * tracking request.
 */
package com.elmelia.ads.lw;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RewardedTest extends AdServerTestBase {

    @Test
    public void aRewardedAdLoadsShowsRewardsThroughTheServerAndDismisses() {
        initSdk();
        Events events = new Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "demo-rewarded", events);
        ad.loadAd(partnerNetworksOnly());
        waitFor("load", () -> events.has("loaded"));

        assertEquals("google", ad.getWinningPartnerName());
        assertTrue(ad.isReady());
        ad.showRewardAd("demo-reward-secret", "player-1", "coins", "10");
        waitFor("dismissal", () -> events.has("dismissed"));
        // The full list is compared, so any extra event fails the test.
        assertEquals(List.of("loaded", "shown", "completed", "dismissed"), events.list);

        waitFor("reward callback", () -> requests("reward digest").size() == 1);
        assertEquals("reward digest match", requests("reward digest").get(0));
        String reward = requests("track?e=reward").get(0);
        assertTrue(reward, reward.contains("p=r-google-1&u=player-1&n=coins&amt=10"));
    }
}
