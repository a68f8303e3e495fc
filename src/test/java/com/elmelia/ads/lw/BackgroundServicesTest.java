package com.elmelia.ads.lw;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackgroundServicesTest extends AdServerTestBase {

    @Test
    public void bootAndUnlockQueueBothJobs() {
        new BootCompleteReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));

        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(2, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void onBootTheJobInitsWithTheSavedKeyAndTheTrackerJobPostsPendingWork() {
        LVDOAdUtil.saveApiKey(activity, API_KEY);
        ChocolateJobIntentService job = Robolectric.buildService(ChocolateJobIntentService.class).create().get();
        Thread worker = new Thread(() -> job.onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        worker.start();
        waitFor("background init", () -> !worker.isAlive());
        assertTrue(ChocolateCore.getInstance().isInitialized());
        assertEquals(1, requests("GET /init?apiKey=" + API_KEY).size());

        TrackingStore.getInstance(activity).add(server.baseUrl() + "/trackers", server.baseUrl() + "/track?e=auc");
        Robolectric.buildService(TrackingManager.class).create().get().onHandleWork(new Intent());
        assertEquals(1, requests("POST /trackers").size());
        assertTrue(requests("trackers body").get(0).contains("track?e=auc"));
        assertTrue(TrackingStore.getInstance(activity).getPendingWork().isEmpty());
    }
}
