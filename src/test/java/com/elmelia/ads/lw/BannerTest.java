/*
 * Loads MRECT banners on the demo-banner unit and checks the winner's view, impression counting by
 * how much of the view is on screen, and pausing on detach. It also covers the prefetch cache and
 * the static count of pending banner mediations. A last test covers a load made when the saved key
 * makes init fail.
 */
package com.elmelia.ads.lw;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BannerTest extends AdServerTestBase {

    @Test
    public void aBannerLoadsTheWinnersViewRecordsOneImpressionAndPrefetchesTheNext() throws Exception {
        initSdk();
        Events events = new Events();
        LVDOBannerAd banner = new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", events);
        banner.loadAd(partnerNetworksOnly());
        waitFor("banner", () -> events.bannerView != null);
        View loaded = events.bannerView;

        assertEquals("google", banner.getWinningPartnerName());
        assertTrue(banner.isReady());
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        content.addView(loaded, new FrameLayout.LayoutParams(300, 250));
        content.layout(0, 0, 300, 250);
        // Moving the view up by 125 px leaves half of its 250 px height inside the content, which
        // is not enough for an impression.
        loaded.layout(0, -125, 300, 125);
        banner.onScrollChanged();
        assertFalse("no impression at 50 % visible", (boolean) getField(banner, "isImpressionRecorded"));
        loaded.layout(0, 0, 300, 250);
        // Checked twice while fully visible, yet exactly one impression request must follow.
        banner.onScrollChanged();
        banner.onScrollChanged();
        waitFor("impression", () -> requests("track?e=imp").size() == 1);
        assertTrue(requests("track?e=imp").get(0).contains("p=b-google-1&m=imp"));
        // Detaching the view pauses its partner.
        content.removeView(loaded);
        assertTrue("its partner paused once detached", (boolean) getField(banner, "isPaused"));

        waitFor("prefetched banner", () -> LVDOBannerAd.getNumPrefetchedAds() == 1);
        Events second = new Events();
        // The cached banner is handed over during loadAd, so the view is set without waiting. Only
        // the prefetch's auction was added, for two in all.
        new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", second).loadAd(partnerNetworksOnly());
        assertNotNull("taken from the prefetch cache at once", second.bannerView);
        assertEquals(0, LVDOBannerAd.getNumPrefetchedAds());
        assertEquals(2, requests("GET /auction?").size());
    }

    @Test
    public void neitherACachedNorARefusedBannerHoldsARequestSlot() throws Exception {
        initSdk();
        AtomicInteger pending = (AtomicInteger) getField(LVDOBannerAd.class, "currentBannerMediationRequestCount");
        new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", new Events()).loadAd(partnerNetworksOnly());
        waitFor("a cached banner", () -> LVDOBannerAd.getNumPrefetchedAds() == 1);
        // The prefetched banner sitting in the cache holds no request slot.
        assertEquals(0, pending.get());

        LVDOAdRequest noGoogle = new LVDOAdRequest();
        // Excluding chocolate and google means the cached google banner can't serve this load, so
        // a new mediation runs.
        noGoogle.setExcludedPartnerNames(List.of("chocolate", "google"));
        Events events = new Events();
        new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", events).loadAd(noGoogle);
        // The wait covers this load and a fresh prefetch bringing the cache back to one, after
        // which no slot must remain held.
        waitFor("a new banner and its prefetch", () -> events.has("loaded") && LVDOBannerAd.getNumPrefetchedAds() == 1);
        assertEquals(0, pending.get());
    }

    @Test
    public void aBannerLoadedBeforeAnInitThatFailsFailsWithSdkNotInitialized() {
        // An unknown saved key makes the init that this load triggers fail, so the banner ends
        // with SDK_NOT_INITIALIZED.
        LVDOAdUtil.saveApiKey(activity, "no-such-key");
        Events events = new Events();
        new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "demo-banner", events).loadAd(null);
        waitFor("the banner's answer", () -> !events.list.isEmpty());
        assertEquals("[failed:SDK_NOT_INITIALIZED]", events.list.toString());
    }
}
