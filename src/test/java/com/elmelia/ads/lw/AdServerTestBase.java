package com.elmelia.ads.lw;

import android.app.Activity;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
    static AdServer server;
    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        startServer(null);
    }

    static void startServer(Path config) throws Exception {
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
        setField(ChocolateCore.getInstance(), "initialized", false);
        setField(ChocolateCore.getInstance(), "initializing", false);
        ChocolateCore.testAds = false;
        LVDORewardedAd.sRequestTimestamp = 0;
        LVDORewardedAd.sPrefetchedRewardedAd = null;
        setField(PreRollVideoAd.class, "sRequestTimestamp", 0L);
        PreRollVideoAd.sPrefetchedPrerollVideoAd = null;
        PrefetchCache.getInstance().clear();
        ((AtomicInteger) getField(LVDOBannerAd.class, "currentBannerMediationRequestCount")).set(0);
        ((Map<?, ?>) getField(MediationStateManager.class, "sRequests")).clear();
        server.clearRequests();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void initSdk() {
        final boolean[] result = new boolean[2];
        Chocolate.init(activity, API_KEY, new InitCallback() {
            @Override
            public void onFinished(boolean isSuccess) {
                result[0] = true;
                result[1] = isSuccess;
            }
        });
        waitFor("init", () -> result[0]);
        assertTrue("init failed", result[1]);
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 s.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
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
        for (String line : server.requests()) {
            if (line.contains(text)) {
                found.add(line);
            }
        }
        return found;
    }

    static Object getField(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
