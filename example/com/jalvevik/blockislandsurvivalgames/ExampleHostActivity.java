/*
 * Drives one ad sequence from the game's side, each step started from a callback of the one
 * before: init, then a banner, then a rewarded video, then a pre-roll ahead of the game's own
 * content video. Every callback is printed with a "[game]" prefix. The done flag is the only state
 * read from outside. It turns true when init fails, when the pre-roll fails to load, or when the
 * content video completes or fails, and a polling loop uses it to know the sequence has ended.
 */
package com.jalvevik.blockislandsurvivalgames;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elmelia.ads.lw.Chocolate;
import com.elmelia.ads.lw.InitCallback;
import com.elmelia.ads.lw.LVDOAdSize;
import com.elmelia.ads.lw.LVDOBannerAd;
import com.elmelia.ads.lw.LVDOBannerAdListener;
import com.elmelia.ads.lw.LVDOConstants;
import com.elmelia.ads.lw.LVDORewardedAd;
import com.elmelia.ads.lw.PreRollVideoAd;
import com.elmelia.ads.lw.PrerollAdListener;
import com.elmelia.ads.lw.RewardedAdListener;

/**
 * The game's side of the SDK: init, a banner, a rewarded ad and a pre-roll, one after the other,
 * printing every callback.
 */
public class ExampleHostActivity extends Activity {
    static final String API_KEY = "demo-api-key";
    static final String REWARD_SECRET = "demo-reward-secret";

    /**
     * Vertical container created in onCreate. It receives the banner's view, when one loads, and
     * later the pre-roll view; ExampleRun inspects its first child to find something to tap.
     */
    LinearLayout layout;
    /**
     * Volatile so a write made in a callback is visible to the loop that polls it; nothing in this
     * class sets it back to false.
     */
    volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        // Only a successful init goes on to the banner; a failed init ends the sequence at once.
        Chocolate.init(this, API_KEY, new InitCallback() {
            @Override
            public void onFinished(boolean isSuccess) {
                print("init finished: " + (isSuccess ? "success" : "failure"));
                if (isSuccess) {
                    loadBanner();
                } else {
                    done = true;
                }
            }
        });
    }

    private void loadBanner() {
        // Loaded and failed both lead on to the rewarded step, so a banner with no fill does not
        // stop the sequence.
        final LVDOBannerAd banner = new LVDOBannerAd(this, LVDOAdSize.IAB_MRECT, "demo-banner", new LVDOBannerAdListener() {
            @Override
            public void onBannerAdLoaded(View view) {
                print("banner loaded");
                // Attaching the loaded view makes it the layout's first child, which is what the
                // driving loop waits for before it taps.
                layout.addView(view);
                loadRewarded();
            }

            @Override
            public void onBannerAdFailed(View view, LVDOConstants.LVDOErrorCode error) {
                print("banner failed: " + error);
                loadRewarded();
            }

            @Override
            public void onBannerAdClicked(View view) {
                print("banner clicked");
            }

            @Override
            public void onBannerAdClosed(View view) {
                print("banner closed");
            }
        });
        banner.loadAd(null);
        // Kept in a field so loadRewarded can ask which partner won the banner auction.
        bannerAd = banner;
    }

    private LVDOBannerAd bannerAd;

    private void loadRewarded() {
        // Printed whether the banner loaded or failed, since both paths arrive here.
        print("banner winner: " + bannerAd.getWinningPartnerName());
        new LVDORewardedAd(this, "demo-rewarded", new RewardedAdListener() {
            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd ad) {
                print("rewarded loaded: " + ad.getWinningPartnerName());
                // Shows the ad as soon as it has loaded, with REWARD_SECRET and three fixed demo
                // strings as the reward arguments.
                ad.showRewardAd(REWARD_SECRET, "player-1", "coins", "10");
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error) {
                print("rewarded failed: " + error);
                // A failed load skips straight to the pre-roll; after a successful load the
                // pre-roll follows a show error or the dismissal.
                loadPreroll();
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd ad) {
                print("rewarded shown");
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode error) {
                print("rewarded shown error: " + error);
                loadPreroll();
            }

            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd ad) {
                print("rewarded completed");
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd ad) {
                print("rewarded dismissed");
                loadPreroll();
            }
        }).loadAd(null);
    }

    private void loadPreroll() {
        // The pre-roll is itself a View and goes into the layout after any banner view.
        final PreRollVideoAd preroll = new PreRollVideoAd(this);
        layout.addView(preroll);
        // the game's own video, played after the ad; here the stand-in serves it
        preroll.setVideoPath(getString(com.elmelia.ads.lw.R.string.choc_server_url) + "media/demo-content.mp4");
        // One listener covers both the ad and the content video played after it.
        preroll.loadAd(null, "demo-preroll", LVDOAdSize.IAB_MRECT, new PrerollAdListener() {
            @Override
            public void onPrerollAdLoaded(View prerollAd) {
                print("pre-roll loaded: " + preroll.getWinningPartnerName());
                preroll.showAd();
            }

            @Override
            public void onPrerollAdFailed(View prerollAd, LVDOConstants.LVDOErrorCode error) {
                print("pre-roll failed: " + error);
                // A failed ad load ends the sequence; no content video is started from here.
                done = true;
            }

            @Override
            public void onPrerollAdShown(View prerollAd) {
                print("pre-roll shown");
            }

            @Override
            public void onPrerollAdClicked(View prerollAd) {
                print("pre-roll clicked");
            }

            @Override
            public void onPrerollAdCompleted(View prerollAd) {
                print("pre-roll completed");
            }

            @Override
            public void onPrepareMainContent(MediaPlayer mediaPlayer) {
                print("content video prepared");
            }

            @Override
            public void onCompleteMainContent(MediaPlayer mediaPlayer) {
                print("content video completed");
                // Completion or failure of the content video is the normal end of the whole
                // sequence.
                done = true;
            }

            @Override
            public void onErrorMainContent(MediaPlayer mediaPlayer, int closeIndex) {
                print("content video failed");
                done = true;
            }
        }, false);
    }

    /**
     * Writes to standard out, so these lines interleave in the test output with the driving loop's
     * "[host]" lines.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
