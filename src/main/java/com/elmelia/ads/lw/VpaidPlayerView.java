/*
 * Hosts a VPAID creative in a WebView and drives it from Java. loadAdData turns the ad data into a
 * JSON config and loads the asset page. The page pulls that config through the bridge and sends
 * every VPAID event back, and onVpaidEvent then fires VAST trackers, handles click-throughs and
 * advances the state. Call init first, and set skippable and muted before loadAdData because they
 * are copied into the config there; autoPlay and startAd are only read when the page reports
 * AdLoaded. The finished flag, set by the first ending state or by release, silences everything
 * after it.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmelia.ads.lw.mraid.VDOBrowserActivity;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays a VPAID 2 JavaScript creative. The page in the assets ({@link VpaidUtil#PAGE}) loads the
 * creative's script, calls initAd and, when Java says so, startAd; each VPAID event comes back
 * through the bridge object {@value #BRIDGE} (getConfig, onEvent). The events fire the VAST's
 * trackers, and the listener hears the session start and its end (once).
 */
class VpaidPlayerView extends WebView {

    private static final String TAG = "VpaidPlayerView";
    static final String BRIDGE = "ElmeliaVpaid";

    /**
     * Told the ad state on the UI thread: ad_session_in_progress once, then one ending state.
     */
    interface VpaidListener {
        void onVPAIDAdStateChanged(VpaidUtil.AdState adState);
    }

    private VpaidListener listener;
    private MVDOVastXmlParser vastParser;
    /**
     * Written by loadAdData and read by getConfig on WebView's own thread, hence volatile. The
     * page gets "{}" if it asks before any config exists.
     */
    private volatile String config = "{}";
    /**
     * Tracking ids already fired for this ad. If a creative repeats an event, for example
     * AdVideoMidpoint twice, its trackers are pinged only once.
     */
    private final Set<Integer> firedTrackers = new HashSet<>();
    /**
     * Last state moved to. It stays null until the first state-changing event, which also gates
     * the JavaScript call in setMuted.
     */
    private VpaidUtil.AdState state;
    private boolean skippable;
    private boolean autoPlay;
    private boolean muted;
    /**
     * Remembers a startAd call that came before AdLoaded, so the start is sent once the ad loads.
     */
    private boolean startRequested;
    /**
     * Set only when a click-through opened a page and paused the ad; resume clears it once.
     */
    private boolean pausedForClick;
    /**
     * Once true, events, mute, start and resume calls no longer reach the page or the listener.
     */
    private boolean finished;

    VpaidPlayerView(Context context) {
        super(context);
    }

    /**
     * The bridge the page calls, on WebView's own thread; every event is handed to the UI thread.
     */
    final class Bridge {

        @JavascriptInterface
        public String getConfig() {
            // Returns only the volatile field, since it runs off the UI thread.
            return config;
        }

        @JavascriptInterface
        public void onEvent(final String event, final String data) {
            // The state fields are unsynchronized, so event handling is moved to the UI thread and
            // never runs on WebView's JavaScript thread.
            LVDOAdUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onVpaidEvent(event, data);
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void init(Context context, VpaidListener listener) {
        this.listener = listener;
        try {
            setBackgroundColor(Color.BLACK);
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets the creative's video start without a tap, which autoPlay and a start sent
                // from Java depend on.
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage message) {
                    ElmeliaLogger.d(TAG, "page: " + message.message());
                    // Returning true marks the message as handled, so it is only logged here.
                    return true;
                }
            });
            // A JavaScript interface takes effect on the next page load, so init must run before
            // loadAdData for the page to see the bridge.
            addJavascriptInterface(new Bridge(), BRIDGE);
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "init failed", t);
        }
    }

    void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /**
     * With auto play the ad starts as soon as it has loaded, without waiting for startAd.
     */
    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
        // Before the page reports any state, only the field changes; the muted value in the config
        // covers that case if it was set before loadAdData.
        if (state != null && !finished) {
            // The page is given 0 for muted and 1 for full volume.
            callJs("elmeliaVpaid.setVolume(" + (muted ? 0 : 1) + ")");
        }
    }

    /**
     * Takes the VAST XML of a VPAID ad (or the creative's script URL itself) and loads the page,
     * with the script's URL as its base. No creative, or no page, ends the ad with error.
     */
    void loadAdData(String data) {
        try {
            String scriptUrl = data == null ? null : data.trim();
            String adParameters = null;
            // A leading '<' marks VAST XML. Anything else is taken as the script URL itself: a
            // bare https link loads with no AdParameters, no VAST trackers and no VAST
            // click-through.
            if (scriptUrl != null && scriptUrl.startsWith("<")) {
                VpaidUtil.Creative creative = VpaidUtil.readCreative(scriptUrl);
                // The parser is kept only for trackers and the click-through URL. Without VAST it
                // stays null, and fireTrackers and the VAST parts of openClickThrough are skipped.
                vastParser = new MVDOVastXmlParser(null, scriptUrl);
                scriptUrl = creative.scriptUrl;
                adParameters = creative.adParameters;
            }
            // A VAST that names no JavaScript MediaFile also ends here, because its script URL
            // stays null.
            if (!LVDOAdUtil.startsWithHttp(scriptUrl)) {
                ElmeliaLogger.e(TAG, "no VPAID creative in the ad data");
                failLater();
                return;
            }

            JSONObject json = new JSONObject();
            json.put("url", scriptUrl);
            // Missing AdParameters become an empty string, so the page always gets a string.
            json.put("adParameters", adParameters == null ? "" : adParameters);
            json.put("muted", muted);
            json.put("skippable", skippable);
            config = json.toString();

            // Using the script URL as the base gives the page that URL's origin, so relative paths
            // used by the creative resolve against it.
            loadDataWithBaseURL(scriptUrl, readPage(), "text/html", "UTF-8", null);
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "loadAdData failed", t);
            // Any failure, including unreadable XML or a missing asset page, goes down the same
            // deferred error path.
            failLater();
        }
    }

    /**
     * Starts the ad now if it has loaded, otherwise as soon as it loads.
     */
    void startAd() {
        startRequested = true;
        // Before AdLoaded only startRequested is set, and onVpaidEvent sends the start when the ad
        // loads.
        if (state == VpaidUtil.AdState.ad_loaded && !finished) {
            callJs("elmeliaVpaid.start()");
        }
    }

    /**
     * Resumes the page, and the ad when a click-through paused it.
     */
    void resume() {
        try {
            onResume();
            resumeTimers();
            // Only a pause made by openClickThrough is undone here; a pause the creative made
            // itself is left alone.
            if (pausedForClick && !finished) {
                pausedForClick = false;
                callJs("elmeliaVpaid.resume()");
            }
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "resume failed", t);
        }
    }

    /**
     * Ends everything; the listener hears nothing more.
     */
    void release() {
        // Set first, so a bridge event already queued on the UI thread is ignored when it runs.
        finished = true;
        listener = null;
        try {
            stopLoading();
            removeJavascriptInterface(BRIDGE);
            // A blank page stops the creative's scripts and media before the view is destroyed.
            loadUrl("about:blank");
            destroy();
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "release failed", t);
        }
    }

    //== Private methods ==

    private void onVpaidEvent(String event, String data) {
        ElmeliaLogger.d(TAG, "VPAID event: " + event + (data != null ? " " + data : ""));
        // Events after an ending state or release are logged above and otherwise ignored.
        if (finished) {
            return;
        }
        try {
            // Trackers fire before the state check, so events that change no state, such as
            // AdVideoMidpoint, still ping the VAST.
            fireTrackers(event);
            if ("AdClickThru".equals(event)) {
                // A click-through never changes the state.
                openClickThrough(data);
                return;
            }
            VpaidUtil.AdState newState = VpaidUtil.stateOf(event);
            // Repeats are dropped. AdStarted and AdImpression both map to ad_session_in_progress,
            // so the listener hears the session once, while AdImpression's trackers still fire
            // above.
            if (newState == null || newState == state) {
                return;
            }
            switch (newState) {
                case ad_loaded:
                    state = newState;
                    // With autoPlay the ad starts at once. Otherwise only an earlier startAd call
                    // starts it, and a later startAd sends the start itself.
                    if (autoPlay || startRequested) {
                        callJs("elmeliaVpaid.start()");
                    }
                    break;
                case ad_session_in_progress:
                    state = newState;
                    report(newState);
                    break;
                default:
                    // The first ending state is the only one reported.
                    state = newState;
                    finished = true;
                    report(newState);
                    break;
            }
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "onVpaidEvent " + event + " failed", t);
        }
    }

    private void report(VpaidUtil.AdState adState) {
        // Null before init and after release, so reports are dropped then.
        if (listener != null) {
            listener.onVPAIDAdStateChanged(adState);
        }
    }

    /**
     * Reports error after the caller returns, so the screen is set up before it closes.
     */
    private void failLater() {
        // The zero delay still defers the error, so the caller of loadAdData has returned before
        // the listener hears it.
        LVDOAdUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                onVpaidEvent("AdError", "no creative");
            }
        }, 0);
    }

    /**
     * The VAST's trackers for the event: impressions for AdImpression, else the tracking events of
     * the matching VAST event. Each fires once, except pause and resume.
     */
    private void fireTrackers(String event) {
        if (vastParser == null) {
            return;
        }
        List<String> urls;
        int eventId;
        if ("AdImpression".equals(event)) {
            // The value 1 is only the key under which impressions are remembered in firedTrackers;
            // trackingEventId never returns it.
            eventId = 1;
            urls = vastParser.getImpressionUrls();
        } else {
            eventId = VpaidUtil.trackingEventId(event);
            if (eventId < 0) {
                return;
            }
            urls = vastParser.getTrackingUrls(eventId);
        }
        // 9 and 10 are the ids trackingEventId gives AdPaused and AdPlaying, so those fire every
        // time. Any other id fires once, and its first add marks it even when there are no URLs.
        if (eventId != 9 && eventId != 10 && !firedTrackers.add(eventId)) {
            return;
        }
        if (urls != null && !urls.isEmpty()) {
            new UrlTracker(getContext()).track(urls.toArray(new String[0]));
        }
    }

    /**
     * data is null when the creative opens the page itself, "" for the VAST's click-through, or
     * the creative's URL. The click trackers fire either way; an opened page pauses the ad until
     * resume.
     */
    private void openClickThrough(String data) {
        if (vastParser != null) {
            List<String> clickTrackers = vastParser.getClickTrackingUrls();
            // Click trackers fire on every AdClickThru; they have no once-only rule.
            new UrlTracker(getContext()).track(clickTrackers.toArray(new String[0]));
        }
        if (data == null) {
            return;
        }
        // Example: data "" with a VAST whose click-through is an https URL opens that URL, while
        // data "" with no VAST gives null and nothing opens.
        String url = data.length() > 0 ? data : (vastParser != null ? vastParser.getClickThroughUrl() : null);
        if (!LVDOAdUtil.startsWithHttp(url)) {
            ElmeliaLogger.w(TAG, "no click-through url");
            return;
        }
        // The ad is paused before the page opens, and resume restarts it when the screen comes
        // back.
        callJs("elmeliaVpaid.pause()");
        pausedForClick = true;
        try {
            Intent intent = new Intent(getContext(), VDOBrowserActivity.class);
            intent.putExtra("extra_url", url);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ElmeliaLogger.e(TAG, "VDOBrowserActivity must be declared in the manifest", e);
            // Falls back to any app that can view the URL, and the ad stays paused until resume
            // either way. If this also throws, the catch in onVpaidEvent logs it.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void callJs(String script) {
        try {
            // evaluateJavascript exists from KitKat on; older versions run the script as a
            // javascript: URL instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(script, null);
            } else {
                loadUrl("javascript:" + script);
            }
        } catch (Throwable t) {
            ElmeliaLogger.e(TAG, "callJs failed: " + script, t);
        }
    }

    private String readPage() throws Exception {
        // Throws if the asset is missing, and loadAdData turns that into an error.
        return UrlRequest.readAll(getContext().getAssets().open(VpaidUtil.PAGE));
    }
}
