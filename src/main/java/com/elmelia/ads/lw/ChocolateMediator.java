/*
 * Loads one VAST ad from the partner's URL, following wrapper redirects, and plays it for every
 * format this mediator supports. Each load method calls fetchVast, which walks the wrapper chain
 * on a background thread, leaves the final parser in vastParser and the document text in vastXml,
 * and then runs a success or failure callback on the main thread. Rewarded and interstitial ads
 * are then shown in ChocolateAdActivity, whose local broadcasts a receiver turns into listener
 * calls; native and pre-roll ads play in an MVDOMediaPlayer kept in player. Every show method
 * reads vastParser or player, so it needs its load to have succeeded first.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own network: fetches the partner's VAST (following wrappers) and plays it, full
 * screen in {@link ChocolateAdActivity}, or in an {@link MVDOMediaPlayer} for inview banners and
 * pre-rolls.
 */
public class ChocolateMediator extends Mediator implements MVDOVastXmlParser.WrapperListener {
    private static final String TAG = "ChocolateMediator";
    /**
     * Most documents fetched per load: with five wrappers in a row the loop stops while vastParser
     * is still a wrapper, so the load fails as no fill.
     */
    private static final int MAX_WRAPPERS = 5;

    /**
     * Parser of the last document fetched; written on the background thread and read on the main
     * thread by the callbacks and show methods.
     */
    private MVDOVastXmlParser vastParser;
    /**
     * Raw text of that same document, handed to the ad screen instead of the parser for VPAID ads.
     */
    private String vastXml;
    /**
     * Next URI in the wrapper chain, written by onWrapperTagUri because this instance is passed to
     * each parser as its WrapperListener.
     */
    private String wrapperTagUri;
    /**
     * Player for inview and pre-roll ads; null until one of those loads, which pause and resume
     * allow for.
     */
    private MVDOMediaPlayer player;
    /**
     * Receiver for the ad screen's broadcasts; it stays registered from startAdActivity until a
     * message other than Load arrives and clear removes it.
     */
    private BroadcastReceiver receiver;

    public ChocolateMediator(Partner partner, Context context) {
        super(partner, context);
    }

    @Override
    public void onWrapperTagUri(String tagUri) {
        wrapperTagUri = tagUri;
    }

    /**
     * Fetches and parses the VAST off the main thread, then runs one of the two on the main
     * thread.
     */
    private void fetchVast(final Runnable onLoaded, final Runnable onFailed) {
        // Records the load start in the inherited startTime before any network work begins.
        startTime = System.currentTimeMillis();
        // The secure URL is used whenever the partner marks its ad URL as secure.
        final String url = mPartner.isAdURLSecure() ? mPartner.getAdURLSecure() : mPartner.getAdURL();
        LVDOAdUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Stays false on every path that does not end in a playable inline ad, exceptions
                // included, so that the failure callback runs.
                boolean loaded = false;
                try {
                    // A wrapper's trackers fire with the ad it points at.
                    List<String> impressions = new ArrayList<>();
                    List<Tracking> trackings = new ArrayList<>();
                    String next = url;
                    // Each pass fetches one document; next stays null unless that document is a
                    // wrapper, which ends the loop.
                    for (int i = 0; i < MAX_WRAPPERS && next != null; i++) {
                        UrlRequest.Response response = new UrlRequest(next).get();
                        // A non-200 answer stops the chain; vastParser is then null or the
                        // previous wrapper, so loaded ends up false.
                        if (response.statusCode != HttpURLConnection.HTTP_OK) {
                            break;
                        }
                        // Cleared before each parse so that only a URI reported for this document
                        // is followed, never one left from the previous hop.
                        wrapperTagUri = null;
                        vastXml = response.body;
                        vastParser = new MVDOVastXmlParser(ChocolateMediator.this, vastXml);
                        next = null;
                        if (vastParser.isWrapper()) {
                            impressions.addAll(vastParser.getImpressionUrls());
                            trackings.addAll(vastParser.getTrackingEvents());
                            next = wrapperTagUri;
                            ElmeliaLogger.d(TAG, "wrapper, fetching " + next);
                        }
                    }
                    // True only for an inline document with either VPAID or a non-empty media file
                    // URL; for example, a wrapper whose target has no media file fails as no fill.
                    loaded = vastParser != null && !vastParser.isWrapper()
                            && (vastParser.vpaid || !TextUtils.isEmpty(vastParser.getMediaFileUrl()));
                    if (loaded) {
                        // The wrappers' impression URLs and tracking events are appended to the
                        // lists the final parser returns, so they fire together with the inline
                        // ad.
                        vastParser.getImpressionUrls().addAll(impressions);
                        vastParser.getTrackingEvents().addAll(trackings);
                    }
                } catch (Exception e) {
                    ElmeliaLogger.e(TAG, "VAST fetch failed: " + url, e);
                }
                // Exactly one of the two callbacks runs, and always on the main thread.
                LVDOAdUtil.runOnUiThread(loaded ? onLoaded : onFailed);
            }
        });
    }

    @Override
    protected boolean isGDPRReady() {
        // Reports this network as GDPR ready unconditionally.
        return true;
    }

    @Override
    protected void loadRewardedAd() {
        fetchVast(new Runnable() {
            @Override
            public void run() {
                mMediationRewardVideoListener.onRewardedVideoLoaded(ChocolateMediator.this, vastParser);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mMediationRewardVideoListener.onRewardedVideoFailed(ChocolateMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
            }
        });
    }

    @Override
    protected void loadInterstitialAd() {
        fetchVast(new Runnable() {
            @Override
            public void run() {
                mInterstitialListener.onInterstitialLoaded(ChocolateMediator.this, vastParser);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mInterstitialListener.onInterstitialFailed(ChocolateMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
            }
        });
    }

    @Override
    protected void showRewardedAd() {
        // Relies on loadRewardedAd having left a playable vastParser.
        startAdActivity(true);
    }

    @Override
    protected void showInterstitialAd() {
        startAdActivity(false);
    }

    /**
     * Plays the ad in {@link ChocolateAdActivity} and reports what its broadcasts tell.
     */
    private void startAdActivity(final boolean isRewarded) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("Message");
                ElmeliaLogger.d(TAG, "ad screen: " + message);
                // Load only reports the ad as shown; returning here keeps the receiver registered
                // for the closing message.
                if ("Load".equals(message)) {
                    if (isRewarded) {
                        mMediationRewardVideoListener.onRewardedVideoShown(ChocolateMediator.this, vastParser);
                    } else {
                        mInterstitialListener.onInterstitialShown(ChocolateMediator.this, vastParser);
                    }
                    return;
                }
                // Any other message ends the screen, so the receiver is unregistered before the
                // listener hears of it.
                clear();
                if ("Close".equals(message)) {
                    if (isRewarded) {
                        // A rewarded ad that closes normally is reported completed and then
                        // dismissed, in that order.
                        mMediationRewardVideoListener.onRewardedVideoCompleted(ChocolateMediator.this, vastParser);
                        mMediationRewardVideoListener.onRewardedVideoDismissed(ChocolateMediator.this, vastParser);
                    } else {
                        mInterstitialListener.onInterstitialDismissed(ChocolateMediator.this, vastParser);
                    }
                } else if (isRewarded) {
                    mMediationRewardVideoListener.onRewardedVideoShownError(ChocolateMediator.this, vastParser, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                } else {
                    mInterstitialListener.onInterstitialFailed(ChocolateMediator.this, vastParser, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        };
        // Registered before the activity starts so that its first broadcast cannot be missed.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter("ELMELIA_BROADCAST_NAME"));

        Intent intent = new Intent(mContext, ChocolateAdActivity.class);
        intent.putExtra("extra_ad_reward", isRewarded);
        intent.putExtra("extra_is_vpaid", vastParser.vpaid);
        // VPAID ads get the raw XML; other ads get the parser itself.
        if (vastParser.vpaid) {
            intent.putExtra("extra_vast_data", vastXml);
        } else {
            intent.putExtra("extra_vast_data", vastParser);
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void showNativeAd() {
        fetchVast(new Runnable() {
            @Override
            public void run() {
                // The inview player gets the ad at once and is kept through saveView before the
                // banner listener receives it.
                player = new MVDOMediaPlayer(mContext, "inview");
                player.loadAd(vastParser);
                saveView(player);
                mBannerListener.onBannerAdLoaded(ChocolateMediator.this, player);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mBannerListener.onBannerAdFailed(ChocolateMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
            }
        });
    }

    @Override
    protected void loadPreRollAd() {
        fetchVast(new Runnable() {
            @Override
            public void run() {
                // The pre-roll player only gets its listener here; the ad itself reaches it in
                // showPreRollAd.
                player = new MVDOMediaPlayer(mContext, "preroll");
                player.setPrerollListener(new ElmeliaPrerollAdListener(ChocolateMediator.this, mPartner, mPrerollVideoListener));
                mPrerollVideoListener.onPrerollAdLoaded(ChocolateMediator.this, player);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mPrerollVideoListener.onPrerollAdFailed(ChocolateMediator.this, null, LVDOConstants.LVDOErrorCode.NO_FILL);
            }
        });
    }

    @Override
    protected void showPreRollAd(PreRollVideoAd preRollAd) {
        // The container is emptied so that the player becomes its only content.
        preRollAd.removeAllViews();
        // Needs loadPreRollAd to have succeeded, because both player and vastParser come from it.
        player.showAd(preRollAd, vastParser, 0, null);
        mPrerollVideoListener.onPrerollAdShown(this, player);
    }

    @Override
    protected void showBannerAd() {
    }

    @Override
    protected void showPushdownAd() {
    }

    @Override
    protected void pause() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    protected void resume() {
        if (player != null) {
            player.resumeVideo();
        }
    }

    @Override
    protected void clear() {
        // A second call does nothing, because receiver is set to null after unregistering.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
