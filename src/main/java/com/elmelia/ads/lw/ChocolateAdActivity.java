/*
 * A full-screen activity that plays either a VAST ad, through MVDOMediaPlayer inside a black
 * RelativeLayout, or a VPAID ad, through VpaidPlayerView. Intent extras read in onCreate decide
 * which player runs. Outcomes go to the rest of the SDK as local broadcasts named
 * "ELMELIA_BROADCAST_NAME", with a "Message" extra of "Load", "Fail" or "Close";
 * closeAdActivityWithReason sends the broadcast and then finishes. For rewarded ads, back presses
 * are ignored until isApocalypse becomes true. The apocalypse timer is started only for rewarded
 * VPAID ads.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Chocolate ad activity. Plays vast and vpaid ads.
 */
public class ChocolateAdActivity extends Activity implements VpaidPlayerView.VpaidListener {

    /**
     * Passed to ApocalypseTimer together with 1000 when a rewarded VPAID ad starts.
     */
    public static final int APOCALYPSE_TIMEOUT = 11000;
    private static final String TAG = "ChocolateAdActivity";
    /**
     * Package-visible and never assigned in this class; onBackPressed lets a rewarded ad be closed
     * only once it is true.
     */
    boolean isApocalypse;
    private CountDownTimer apocalypseTimer;
    private boolean isRewarded;
    private boolean isVpaid;
    private VastEventListener listener;
    private RelativeLayout mLayout;
    private MVDOVastXmlParser vastData;
    private MVDOMediaPlayer vastPlayer;
    private String vpaidData;
    private VpaidPlayerView vpaidPlayer;

    final void closeAdActivityWithReason(String reason) {

        // The broadcast goes out before finish so receivers learn the reason.
        // overridePendingTransition(0, 0) suppresses the closing animation.
        sendBroadCastWithReason(reason);
        ChocolateAdActivity.this.finish();
        overridePendingTransition(0, 0);
    }

    //== Private methods ==

    private void fireEvent(final String event) {
        // Posting through runOnUiThread lets callers on any thread fire events. From onCreate,
        // which is already on the UI thread, the runnable runs immediately.
        runOnUiThread(new EventRunnable(this, event));
    }

    private void loadVASTAd() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mLayout = new RelativeLayout(this);
        mLayout.setLayoutParams(layoutParams);
        mLayout.setBackgroundColor(Color.BLACK);
        setContentView(mLayout);

        // The listener is created first so it can be registered on the player before showAd starts
        // playback.
        listener = new VastAdListener(this);
        // The mode string given to the player depends only on isRewarded.
        vastPlayer = new MVDOMediaPlayer(this, isRewarded ? "rewardvideo" : "interstitial");
        try {
            vastPlayer.setPrerollCallback(listener);
            vastPlayer.showAd(mLayout, vastData, 0, null);
        } catch (Throwable e) {
            ElmeliaLogger.e(TAG, "loadVASTAd failed", e);
            fireEvent("Fail");
        }
    }

    private void loadVPAIDAd() {
        // Landscape is forced only until the ad session is in progress, at which point
        // onVPAIDAdStateChanged hands orientation back to the user.
        if (VpaidUtil.requiresLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        vpaidPlayer = new VpaidPlayerView(this);
        setContentView(vpaidPlayer);
        vpaidPlayer.init(this, new VpaidAdListener(this));
        // Rewarded VPAID ads cannot be skipped. Autoplay is off, so the order init, load data,
        // then startAd is what begins playback.
        vpaidPlayer.setSkippable(!isRewarded);
        vpaidPlayer.setAutoPlay(false);
        vpaidPlayer.setMuted(false);
        vpaidPlayer.loadAdData(vpaidData);
        vpaidPlayer.startAd();
    }

    final void sendBroadCastWithReason(String reason) {
        Intent intent = new Intent("ELMELIA_BROADCAST_NAME");
        intent.putExtra("Message", reason);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startApocalypseTimer() {
        // Non-rewarded ads get no timer, and because only the VPAID path calls this, rewarded VAST
        // ads never get one either.
        if (!isRewarded) {
            return;
        }
        apocalypseTimer = new ApocalypseTimer(this, APOCALYPSE_TIMEOUT, 1000);
        apocalypseTimer.start();
    }

    //== Lifecycle ==

    @Override
    public void onBackPressed() {
        // A rewarded ad ignores back until isApocalypse is set. Otherwise the default handling
        // runs, and then "Close" is broadcast before the activity finishes.
        if (isRewarded && !isApocalypse) {
            // ignore back pressed
            return;
        }

        super.onBackPressed();
        closeAdActivityWithReason("Close");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // The flags are reapplied because a configuration change can bring the system bars back.
        // Sticky immersive mode exists only from KitKat, so older devices just hide navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any setContentView, which is why it comes ahead
        // of the load calls below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // "extra_vast_data" holds a String for VPAID but a Parcelable for VAST, so the sender's
        // payload type must agree with "extra_is_vpaid".
        isRewarded = getIntent().getBooleanExtra("extra_ad_reward", false);
        isVpaid = getIntent().getBooleanExtra("extra_is_vpaid", false);
        if (isVpaid) {
            vpaidData = getIntent().getStringExtra("extra_vast_data");
        } else {
            vastData = getIntent().getParcelableExtra("extra_vast_data");
        }

        if (isVpaid) {
            loadVPAIDAd();
            // The timer starts only after the VPAID player has been created and told to start.
            startApocalypseTimer();
        } else {
            loadVASTAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only for rewarded VPAID ads, hence the null check.
        if (apocalypseTimer != null) {
            apocalypseTimer.cancel();
        }

        // Only the VPAID player is released here; nothing is released for the VAST player.
        if (isVpaid) {
            vpaidPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isVpaid) {
            vpaidPlayer.resume();
        }
    }

    //== VpaidListener =======================================================

    @Override
    public void onVPAIDAdStateChanged(VpaidUtil.AdState adState) {
        Log.d(TAG, "onVPAIDAdStateChanged. adState: " + adState.name());

        switch (adState) {
            // The in-progress state reports "Load" without closing, error closes with "Fail", and
            // every other state closes with "Close".
            case ad_session_in_progress:
                if (VpaidUtil.requiresLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                sendBroadCastWithReason("Load");
                break;
            case error:
                closeAdActivityWithReason("Fail");
                break;
            default:
                closeAdActivityWithReason("Close");
                break;
        }
    }

}
