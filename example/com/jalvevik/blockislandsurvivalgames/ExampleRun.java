package com.jalvevik.blockislandsurvivalgames;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example under Robolectric, the Android host here, against the ad-server stand-in:
 * mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(18089);
        server.start();
        try {
            ExampleHostActivity activity = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
            long end = System.nanoTime() + 60_000_000_000L;
            while (!activity.done && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // let the last trackers reach the server
            Thread.sleep(500);
        } finally {
            server.stop();
        }
    }
}
