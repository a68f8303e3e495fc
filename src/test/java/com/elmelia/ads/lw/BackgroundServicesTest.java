/*
 * Runs the boot receiver, the boot/unlock job service and the tracker upload job directly. Their
 * time throttles are tested by writing the last-run timestamp into default shared preferences
 * instead of waiting. Both throttled jobs must do nothing when the last run is 29 minutes old and
 * must work when it is 31.
 */
package com.elmelia.ads.lw;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boot job and the tracker job; their last runs are moved back instead of waiting.
 */
public class BackgroundServicesTest extends AdServerTestBase {

    @Test
    public void bootAndUnlockQueueBothJobs() {
        // An unlock intent alone is enough for the receiver to queue both jobs.
        new BootCompleteReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));

        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(2, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void onBootTheJobInitsWithTheSavedKeyAndPrefetches_laterRunsWorkMoreThan30MinutesApart() throws Exception {
        // The job is given no key; it inits from the key saved here.
        LVDOAdUtil.saveApiKey(activity, API_KEY);
        ChocolateJobIntentService job = Robolectric.buildService(ChocolateJobIntentService.class).create().get();
        // The work runs on a separate thread, and the wait ends when that thread finishes.
        Thread worker = new Thread(() -> job.onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        worker.start();
        waitFor("background init", () -> !worker.isAlive());
        assertTrue(ChocolateCore.getInstance().isInitialized());
        // Exactly one init request means the boot run fetched the config once.
        assertEquals(1, requests("GET /init?apiKey=" + API_KEY).size());
        waitFor("Google's rewarded ad prefetched", () -> MobileAds.getRewardedVideoAdInstance(activity).isLoaded());

        for (long minutesAgo : new long[] {29, 31}) {
            // Clearing both cached rewarded ads makes isLoaded show whether this run prefetched
            // again.
            setField(MobileAds.class, "rewardedVideoAd", null);
            setField(GoogleMediator.class, "mRewardedVideoAd", null);
            lastRunMinutesAgo("com.elmelia.ads.lw.BG_TIMESTAMP", minutesAgo);
            job.onHandleWork(new Intent(Intent.ACTION_USER_PRESENT));
            // Idles the main looper so any prefetch posted there finishes before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // At 29 minutes nothing loads; at 31 the 30-minute gap has passed and Google's
            // rewarded ad loads again.
            assertEquals("prefetched " + minutesAgo + " minutes after the last run",
                    minutesAgo > 30, MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
        }
    }

    @Test
    public void theTrackerJobPostsAnAuctionsTrackers_keepsThemWhenThePostFails_andRunsMoreThan30MinutesApart() throws Exception {
        initSdk();
        Events events = new Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "demo-rewarded", events);
        ad.loadAd(partnerNetworksOnly());
        waitFor("load", () -> events.has("loaded"));
        TrackingManager trackerJob = Robolectric.buildService(TrackingManager.class).create().get();

        // With the server stopped, the post fails and the stored trackers must survive.
        server.stop();
        trackerJob.onHandleWork(new Intent());
        server.start();
        assertFalse("kept after a failed post", TrackingStore.getInstance(activity).getPendingWork().isEmpty());

        // 29 minutes is still within the gap, so this run posts nothing.
        lastRunMinutesAgo("com.elmelia.ads.lw.LAST_TRACKER_TS", 29);
        trackerJob.onHandleWork(new Intent());
        assertEquals("29 minutes after the last run", 0, requests("POST /trackers").size());

        lastRunMinutesAgo("com.elmelia.ads.lw.LAST_TRACKER_TS", 31);
        trackerJob.onHandleWork(new Intent());
        assertEquals(1, requests("POST /trackers").size());
        String body = requests("trackers body").get(0);
        // The posted body holds the won tracker for the earlier load's winner, r-google-1, under
        // its auction id.
        assertTrue(body, body.contains("e=auc&a=" + ad.mediationManager.partnerAd.getAuctionId() + "&p=r-google-1&s=won"));
        assertTrue(TrackingStore.getInstance(activity).getPendingWork().isEmpty());
    }

    private void lastRunMinutesAgo(String key, long minutes) {
        // commit writes synchronously, so the job reads the new time at once.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(key, System.currentTimeMillis() - minutes * 60_000).commit();
    }
}
