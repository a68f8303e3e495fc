/*
 * Base for Robolectric tests that drive the real SDK against a local AdServer. One server runs per
 * test class. Before every test, resetSdk uses reflection to force the SDK's singletons, static
 * caches and partner SDK fields back to a fresh state, registers fake durations for two media
 * files and builds a new host Activity. Tests then call initSdk, load ads, pump the main looper
 * with waitFor or playUntil, and check the server's logged requests or an Events recorder.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK's own classes against the ad-server stand-in on the SDK's default port, with the
 * SDK's process-wide state cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdServerTestBase {
    static final String API_KEY = "demo-api-key";
    /**
     * Shared by every test in a class; set by startServer and cleared by stopServer.
     */
    static AdServer server;
    Activity activity;
    /**
     * Set by playUntil when the SDK starts ChocolateAdActivity, and null until then.
     */
    ChocolateAdActivity adScreen;

    @BeforeClass
    public static void startServer() throws Exception {
        startServer(null);
    }

    static void startServer(Path config) throws Exception {
        // A subclass may restart the server with its own config. The old server is stopped first
        // because the new one uses the same port.
        if (server != null) {
            server.stop();
        }
        server = new AdServer(AdServer.DEFAULT_PORT, config);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void resetSdk() throws Exception {
        // Both flags are set through reflection, so each test's initSdk starts from an
        // uninitialized core.
        setField(ChocolateCore.getInstance(), "initialized", false);
        setField(ChocolateCore.getInstance(), "initializing", false);
        ChocolateCore.testAds = false;
        // Static request timestamps and prefetched ads outlive a single test, so each one is
        // zeroed or emptied here.
        LVDORewardedAd.sRequestTimestamp = 0;
        LVDORewardedAd.sPrefetchedRewardedAd = null;
        LVDORewardedAd.clearPrefetchCache();
        setField(PreRollVideoAd.class, "sRequestTimestamp", 0L);
        PreRollVideoAd.sPrefetchedPrerollVideoAd = null;
        PrefetchCache.getInstance().clear();
        // an unattached Google banner view is kept for the next Google banner, listeners and all
        LVDOBannerPartnerHelper.remove("google");
        ((AtomicInteger) getField(LVDOBannerAd.class, "currentBannerMediationRequestCount")).set(0);
        ((Map<?, ?>) getField(MediationStateManager.class, "sRequests")).clear();
        // the networks' rewarded ads are process-wide; another test's loaded ad would skip a load
        setField(GoogleMediator.class, "mRewardedVideoAd", null);
        setField(MobileAds.class, "rewardedVideoAd", null);
        setField(AmazonMediator.class, "rewardedAd", null);
        // Each test sees only the requests it caused.
        server.clearRequests();
        // Robolectric's MediaPlayer decodes nothing, so each media URL is given a duration: 4000
        // ms for the ad and 3000 ms for the content, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/demo-ad.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/demo-content.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup takes the Activity through create, start and resume, giving every test a fresh
        // resumed host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A request that leaves the SDK's own network out, so a partner network wins.
     */
    static LVDOAdRequest partnerNetworksOnly() {
        LVDOAdRequest request = new LVDOAdRequest();
        request.setExcludedPartnerNames(List.of("chocolate"));
        return request;
    }

    void initSdk() {
        // result[0] records that the callback came and result[1] what it reported; an array lets
        // the anonymous class write both.
        final boolean[] result = new boolean[2];
        Chocolate.init(activity, API_KEY, new InitCallback() {
            @Override
            public void onFinished(boolean isSuccess) {
                result[0] = true;
                result[1] = isSuccess;
            }
        });
        // The outcome is asserted separately, so a timeout and a failed init give different
        // messages.
        waitFor("init", () -> result[0]);
        assertTrue("init failed", result[1]);
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 s.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // 15 s in nanoseconds. nanoTime is used because wall-clock changes do not affect it.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            // Runs the tasks already due without moving the looper clock, so delayed posts keep
            // waiting.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives server and SDK background threads time to answer between
                // pumps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitFor, with the host's clock moving with real time and the ad screen started when the
     * SDK asks for it; fails after 30 s.
     */
    void playUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            // Each round moves the looper clock 50 ms and sleeps 50 ms of real time, so delayed
            // posts fire at roughly real speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // Only ChocolateAdActivity is built, and other started activities stay queued.
            // getNextStartedActivity removes the intent so the same screen is not built twice.
            if (started != null && ChocolateAdActivity.class.getName().equals(started.getComponent().getClassName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                adScreen = Robolectric.buildActivity(ChocolateAdActivity.class, started).setup().get();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The requests the stand-in has logged that contain the text.
     */
    static List<String> requests(String text) {
        List<String> found = new ArrayList<>();
        // Matching is a plain substring test on each logged line. For example, "GET /auction?"
        // picks only auction requests.
        for (String line : server.requests()) {
            if (line.contains(text)) {
                found.add(line);
            }
        }
        return found;
    }

    static Object getField(Object owner, String name) throws Exception {
        // A Class means a static field, accessed with a null receiver; any other object is used as
        // the instance itself.
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // getDeclaredField looks only at that exact class, so a field declared in a superclass is
        // not found.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Records what the app is told, as words.
     */
    static final class Events implements RewardedAdListener, PrerollAdListener, LVDOBannerAdListener {
        /**
         * Copy-on-write, so callbacks can add entries while waitFor reads the list from the test
         * thread.
         */
        final List<String> list = new CopyOnWriteArrayList<>();
        View bannerView;

        /**
         * Exact match: failure entries carry their error code, so has("failed") never finds them.
         */
        boolean has(String event) {
            return list.contains(event);
        }

        /**
         * Rewarded, preroll and banner loads all record "loaded", so the list does not tell ad
         * kinds apart.
         */
        @Override public void onRewardedVideoLoaded(LVDORewardedAd ad) { list.add("loaded"); }
        @Override public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode e) { list.add("failed:" + e); }
        @Override public void onRewardedVideoShown(LVDORewardedAd ad) { list.add("shown"); }
        @Override public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode e) { list.add("shownError:" + e); }
        @Override public void onRewardedVideoDismissed(LVDORewardedAd ad) { list.add("dismissed"); }
        @Override public void onRewardedVideoCompleted(LVDORewardedAd ad) { list.add("completed"); }
        @Override public void onPrerollAdLoaded(View ad) { list.add("loaded"); }
        @Override public void onPrerollAdFailed(View ad, LVDOConstants.LVDOErrorCode e) { list.add("failed:" + e); }
        @Override public void onPrerollAdShown(View ad) { list.add("shown"); }
        @Override public void onPrerollAdClicked(View ad) { list.add("clicked"); }
        @Override public void onPrerollAdCompleted(View ad) { list.add("completed"); }
        @Override public void onPrepareMainContent(MediaPlayer player) { list.add("content prepared"); }
        @Override public void onCompleteMainContent(MediaPlayer player) { list.add("content completed"); }
        @Override public void onErrorMainContent(MediaPlayer player, int closeIndex) { list.add("content failed"); }
        /**
         * Banner clicks and closes are not recorded.
         */
        @Override public void onBannerAdClicked(View view) { }
        @Override public void onBannerAdClosed(View view) { }
        @Override public void onBannerAdFailed(View view, LVDOConstants.LVDOErrorCode e) { list.add("failed:" + e); }
        /**
         * The loaded view is kept so a test can inspect or attach it.
         */
        @Override public void onBannerAdLoaded(View view) { bannerView = view; list.add("loaded"); }
    }
}
