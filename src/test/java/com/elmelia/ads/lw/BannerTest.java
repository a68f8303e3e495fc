package com.elmelia.ads.lw;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BannerTest extends AdServerTestBase {

    @Test
    public void aBannerLoadsTheWinnersViewRecordsOneImpressionAndPrefetchesTheNext() {
        initSdk();
        final View[] loaded = new View[1];
        LVDOBannerAd banner = new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner",
                new AuctionRequestTest.BannerListener() {
                    @Override
                    public void onBannerAdLoaded(View view) {
                        loaded[0] = view;
                    }
                });
        banner.loadAd(null);
        waitFor("banner", () -> loaded[0] != null);

        assertEquals("google", banner.getWinningPartnerName());
        assertTrue(banner.isReady());
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        content.addView(loaded[0], new FrameLayout.LayoutParams(300, 250));
        content.layout(0, 0, 300, 250);
        loaded[0].layout(0, 0, 300, 250);
        banner.onScrollChanged();
        banner.onScrollChanged();
        waitFor("impression", () -> requests("track?e=imp").size() == 1);
        assertTrue(requests("track?e=imp").get(0).contains("p=b-google-1"));

        waitFor("prefetched banner", () -> LVDOBannerAd.getNumPrefetchedAds() == 1);
        final View[] second = new View[1];
        LVDOBannerAd next = new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner",
                new AuctionRequestTest.BannerListener() {
                    @Override
                    public void onBannerAdLoaded(View view) {
                        second[0] = view;
                    }
                });
        next.loadAd(null);
        assertNotNull("taken from the prefetch cache at once", second[0]);
        assertEquals(0, LVDOBannerAd.getNumPrefetchedAds());
        assertEquals(2, requests("GET /auction?").size());
    }
}
