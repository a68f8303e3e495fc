/*
 * Starts a local AdServer, registers the durations of its two videos with the shadow media player,
 * and builds the example activity under Robolectric. A polling loop then runs until the activity
 * reports done or 60 seconds of wall time pass. Each pass advances the main looper by 50 ms, taps
 * the banner once it exists, builds any activity the SDK asked to start, and sleeps 50 ms so
 * background threads make progress. The server is stopped in a finally block whatever happens.
 */
package com.jalvevik.blockislandsurvivalgames;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example under Robolectric, the Android host here, against the ad-server stand-in:
 * mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 * The host's part: its clock moves with real time, the activities the SDK starts are started,
 * its media player knows the stand-in's two videos, and its user taps the banner once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(AdServer.DEFAULT_PORT);
        server.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/demo-ad.mp4"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/demo-content.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        try {
            ExampleHostActivity activity = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
            // The deadline is 60 s ahead on the nanosecond clock, which also caps the test if done
            // never turns true.
            long end = System.nanoTime() + 60_000_000_000L;
            boolean tapped = false;
            while (!activity.done && System.nanoTime() < end) {
                // idleFor moves the paused main looper's clock 50 ms and runs whatever has become
                // due, including posted auction results and timeouts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (!tapped && activity.layout.getChildCount() > 0
                        && ((ViewGroup) activity.layout.getChildAt(0)).getChildCount() > 0) {
                    // the user taps the banner's video
                    tapped = ((ViewGroup) activity.layout.getChildAt(0)).getChildAt(0).performClick();
                }
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    System.out.println("[host] starts " + started.getComponent().getShortClassName()
                            + (started.hasExtra("extra_url") ? " on " + started.getStringExtra("extra_url") : ""));
                    // Robolectric only records started activities, so the requested one is built
                    // and set up here with its intent.
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup();
                }
                Thread.sleep(50);
            }
            // let the last trackers reach the server
            Thread.sleep(500);
        } finally {
            server.stop();
        }
    }
}
