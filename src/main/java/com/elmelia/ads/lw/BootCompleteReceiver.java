/*
 * Hands each received broadcast to background work by enqueuing the intent to
 * ChocolateJobIntentService and scheduling TrackingManager; any Throwable is logged so none
 * escapes onReceive.
 */
package com.elmelia.ads.lw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ElmeliaLogger.d("BootCompleteReceiver", "action: " + intent.getAction());
            ChocolateJobIntentService.enqueueWork(context, intent);
            TrackingManager.enqueueWork(context);

        } catch (Throwable e) {
            ElmeliaLogger.e("BootCompleteReceiver", "onReceive failed: ", e);
        }
    }
}
