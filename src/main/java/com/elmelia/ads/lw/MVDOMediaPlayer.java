/*
 * Plays one VAST video ad inside a FrameLayout and reports its lifecycle to VAST tracking URLs, to
 * an optional Moat native video tracker and to an Avid managed video session. loadAd prepares the
 * video view without attaching or starting it, while showAd also applies per-placement skip rules,
 * adds this view to a wrapper and starts playback. The video view calls back into onPrepared,
 * which adds skip and mute buttons and starts a progress timer; timer tasks then call
 * startQuartileTimer and trackQuartiles. Playback ends through onCompletion, skipAd or onError,
 * each of which removes the child views and notifies whichever preroll listener, preroll callback
 * and ad event manager are set. One-shot boolean flags keep each VAST event from firing twice, and
 * detaching from the window releases timers, the Avid session, the volume observer and playback.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.avid.library.elmelia.session.AvidAdSessionManager;
import com.aldevio.avid.library.elmelia.session.AvidManagedVideoAdSession;
import com.aldevio.avid.library.elmelia.session.ExternalAvidAdSessionContext;
import com.aldevio.avid.library.elmelia.utils.AvidLogs;
import com.aldevio.avid.library.elmelia.video.AvidVideoPlaybackListener;
import com.moat.analytics.mobile.vdp.MoatAdEvent;
import com.moat.analytics.mobile.vdp.MoatAdEventType;
import com.moat.analytics.mobile.vdp.MoatFactory;
import com.moat.analytics.mobile.vdp.NativeVideoTracker;
import com.elmelia.ads.lw.mraid.VDOBrowserActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Registers itself as the prepared, click, completion and error listener on the video view it
 * creates, and as the VolumeChangeListener handed to its VolumeContentObserver, so all playback
 * and volume events arrive through the overrides below.
 */
class MVDOMediaPlayer extends FrameLayout implements VolumeChangeListener, AbstractVideoAdsView.AbstractVideoViewPreparedListener, AbstractVideoAdsView.AbstractVideoViewClickListener, AbstractVideoAdsView.AbstractVideoViewCompletionListener, AbstractVideoAdsView.AbstractVideoViewErrorListener {
    private String placement;
    AbstractVideoAdsView videoView ;
    private PriorityListener priorityListener;


    AvidVideoPlaybackListener avidPlaybackListener;

    private NativeVideoTracker moatTracker;
    /**
     * Device volume divided by 15 and rounded to one decimal, refreshed by both volume callbacks
     * and sent with every Moat event.
     */
    private double moatVolume;

    /**
     * Null means no quartile timer is running; startQuartileTimer creates one only while this is
     * null, and cancelTimers resets it so a later call can start a new one.
     */
    private Timer quartileTimer;

    private AvidManagedVideoAdSession avidSession;

    private VolumeContentObserver volumeObserver;
    private MVDOVastXmlParser vastParser;

    /**
     * Set only by skipAd; once true, onWindowFocusChanged no longer pauses or resumes playback.
     */
    private boolean skipped = false;
    private boolean paused = false;

    /**
     * Each flag makes its tracker fire at most once per ad; clickFired alone is cleared again,
     * whenever the window regains focus.
     */
    private boolean impressionFired = false;
    private boolean startFired = false;
    private boolean firstQuartileFired = false;
    private boolean midpointFired = false;
    private boolean thirdQuartileFired = false;
    private boolean completed = false;
    private boolean clickFired = false;
    /**
     * Set by onError; together with completed it stops focus changes from pausing or resuming a
     * finished or failed ad.
     */
    private boolean errored = false;

    private AdEventListener adEventListener;

    private AdEventManager adEventManager;
      private PrerollCallback prerollCallback;
    private MoatFactory moatFactory;

    private ImageView muteButton;

    TextView skipButton;

    /**
     * -1 is a sentinel meaning no volume has been saved yet, so unmuting before any mute leaves
     * the player volume unchanged.
     */
    private float savedVolume = -1.0f;

    ElmeliaPrerollAdListener prerollListener;

    MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Drawable shown on the mute button; setMuted switches it between the volume-up and volume-off
     * icons.
     */
    int volumeIcon = R.drawable.choc_volume_up_large_white_18dp;


    /**
     * The context is cast to Activity here and again in startAvidSession, so it must be an
     * Activity or construction throws ClassCastException. An "inview" placement gets a fixed size
     * from createInviewLayoutParams; every other placement fills the parent's width and wraps its
     * height, centred.
     */
    public MVDOMediaPlayer(Context context, String placement) {
        super(context);

        if(placement.equals("inview"))
            setLayoutParams(createInviewLayoutParams());
        else {
            RelativeLayout.LayoutParams extParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            extParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            setLayoutParams(extParams);
        }

        this.placement = placement;

        moatFactory = MoatFactory.create((Activity)context);

    }
    /**
     * Creates the Moat tracker at most once, and only when the parser's Moat switch reads "On" in
     * any letter case. Because onPrepared calls this, no tracker exists before preparation; if the
     * switch is null or any other value, moatTracker stays null and every Moat dispatch is
     * skipped.
     */
    private void createMoatTracker() {

        if (moatTracker == null && vastParser != null){
            if (vastParser.getMoatOnOff() != null && "On".equalsIgnoreCase(vastParser.getMoatOnOff())) {
                String moatPartnerCode =  vastParser.getMoatPartnerCode();
                moatTracker = moatFactory.createNativeVideoTracker(moatPartnerCode);
            }
        }
    }

    /**
     * Moat completion goes out on every onCompletion call; unlike the VAST complete event, no flag
     * guards it.
     */
    private void dispatchMoatComplete() {
        if (moatTracker != null) {
            dispatchMoatEvent(MoatAdEventType.AD_EVT_COMPLETE, moatVolume, moatTracker);
        }
    }




    /**
     * Starts a new Avid session each time it is called (from showAd and from loadAd), registers
     * this view with it, and keeps the session's playback listener. All later Avid calls use that
     * listener.
     */
    private void startAvidSession(){
        ExternalAvidAdSessionContext context = new ExternalAvidAdSessionContext("2.8.5");
        avidSession = AvidAdSessionManager.startAvidManagedVideoAdSession(getContext(), context);
        avidSession.registerAdView(this, (Activity) getContext());
        avidPlaybackListener = avidSession.getAvidVideoPlaybackListener();
        ElmeliaLogger.d("MVDOMediaPlayer" , "Avid Video session is registered with id..."+avidSession.getAvidAdSessionId());

        AvidLogs.a("Avid Video session is registered with id..." + avidSession.getAvidAdSessionId());

    }

    /**
     * Timers are cancelled first so quartile and progress tasks cannot fire trackers after the
     * skip. skipped is then set so focus changes stop resuming playback. VAST close (event 12) and
     * skip (event 13) are fired before playback is stopped. The preroll listener is told the ad
     * completed before the Avid session ends, and the callback and ad event manager are told
     * afterward.
     */
    void skipAd() {
        cancelTimers();
        skipped = true;

        fireEventTrackers(12, "close");
        fireEventTrackers(13,  "skip");

        if (moatTracker != null) {
            dispatchMoatEvent(MoatAdEventType.AD_EVT_SKIPPED, moatVolume, moatTracker);
            dispatchMoatEvent(MoatAdEventType.AD_EVT_STOPPED, moatVolume, moatTracker);
        }

        if (skipButton != null) {
            removeView(skipButton);
        }

        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        // Removes the video view and both buttons; this view itself stays in its parent until it
        // is detached elsewhere, which triggers releaseResources.
        removeAllViews();

        if(prerollListener != null)
            prerollListener.onPrerollAdCompleted(MVDOMediaPlayer.this);

        if (avidPlaybackListener != null) {
            avidPlaybackListener.recordAdSkippedEvent();
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdSkippedEvent");
            AvidLogs.a("Avid recordAdSkippedEvent");
            avidPlaybackListener.recordAdStoppedEvent();
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdStoppedEvent");
            AvidLogs.a("Avid recordAdStoppedEvent");
            // Nulling the listener and session makes releaseResources skip their stop and end
            // calls when this view is later detached.
            avidPlaybackListener = null;
        }


        if (avidSession != null) {
            avidSession.endSession();
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid endSession");
            AvidLogs.a("Avid endSession");
            avidSession = null;
        }

        if (prerollCallback != null) {
            prerollCallback.onAdCompleted(null);
        }

        if (adEventManager != null) {
            adEventManager.onAdCompleted(adEventListener);
        }
    }

       /**
        * Created by startProgressTimer to run every 250 ms, and cancelled and nulled by
        * cancelTimers.
        */
       Timer progressTimer;



    /**
     * Only starts the video view; it fires no trackers and changes no flags.
     */
    void startVideo() {
        if (videoView != null) {
            ElmeliaLogger.d("MVDOMediaPlayer", "Chocolate Ad Started... mAdVideoView.startVASTAd() "+ "  playing: " + videoView.isPlaying() + "  curr pos: " + videoView.getCurrentPosition());
            videoView.start();
        }

    }

    boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }


    /**
     * Reads vastParser and videoView before any guard, so both must already be set. The skip point
     * is converted from the video's length in whole seconds (duration in ms / 1000) and the skip
     * offset. When duration is positive and no quartile timer exists, the VAST start event (id 2)
     * fires once, then a QuartileTimerTask runs immediately and every 500 ms; later calls are
     * no-ops while that timer lives.
     */
    final void startQuartileTimer(int duration) {
        int skipDuration = vastParser.convertProgressOffsetToSeconds((int) videoView.getDuration() / 1000, vastParser.getSkipOffset());

        if (duration > 0 && quartileTimer == null) {
            if (!startFired) {
                startFired = true;
                fireEventTrackers(2, "start");
            }

            quartileTimer = new Timer();
            quartileTimer.schedule(new QuartileTimerTask(this, skipDuration, duration), 0, 500);
        }

    }

    @Override
    public void onPrepared() {
        ElmeliaLogger.d("MVDOMediaPlayer", "setOnPreparedListener...");
        createMoatTracker();

        if (!TextUtils.isEmpty(vastParser.getSkipOffset()) && (skipButton == null)) {
            skipButton = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.choc_skip_button, null, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT|Gravity.TOP);

            skipButton.setLayoutParams(params);
            addView(skipButton);

            if (avidSession != null) {
                avidSession.a(skipButton);
            } else {
                ElmeliaLogger.d("MVDOMediaPlayer", "Avid managed Video Ad Session is null");
            }

        }
        addMuteButton();
        ElmeliaLogger.d("MVDOMediaPlayer", " mAdVideoView onPrepared() "+ " playing: " + videoView.isPlaying() + "  curr pos: " + videoView.getCurrentPosition());

        // The progress timer starts only after preparation, so no progress or quartile work runs
        // for media that never prepares.
        startProgressTimer();
    }



       void setPrerollListener(ElmeliaPrerollAdListener prerollListener) {
        this.prerollListener = prerollListener;
    }
    void setPrerollCallback(PrerollCallback prerollCallback) {
        this.prerollCallback = prerollCallback;
    }

     void setAdEventManager(AdEventManager adEventManager) {
        this.adEventManager = adEventManager;
    }

     /**
      * Stores the parser, adjusts its skip offset for the placement, runs the parser's script,
      * registers the volume observer, then builds, configures and starts a new video view. For
      * example, an interstitial whose parser has an empty skip offset leaves here with "00:00:07".
      * An optional preview bitmap is applied only when the view offers a preview image view.
      */
     void showAd(ViewGroup wrapper, MVDOVastXmlParser vastParser, int startPosition, Bitmap previewBitmap) {
        this.vastParser = vastParser;

        if (placement.equals("inview") || placement.equals("rewardvideo")) {
            this.vastParser.setSkipOffset(null);
        }
        else if (placement.equals("interstitial") ) {
            if (TextUtils.isEmpty(this.vastParser.getSkipOffset())) {
                this.vastParser.setSkipOffset("00:00:07");
            }
        }

        LVDOAdUtil.log("MVDOMediaPlayer", "mVastXmlParser: " + this.vastParser + " mediaFile: " + vastParser.getMediaFileUrl());

        String mediaUrl = null;

        loadScript();

        mediaUrl = vastParser.getMediaFileUrl();

        volumeObserver = new VolumeContentObserver(getContext(), new Handler(), MVDOMediaPlayer.this);
        // Observes the whole system settings tree, with descendants, so volume changes reach
        // onVolumeChange; releaseResources and focus loss unregister it.
        getContext().getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);

        RelativeLayout.LayoutParams extParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        extParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        videoView = AbstractVideoAdsView.newInstance(getContext());

        if (previewBitmap != null) {
            if(videoView.getPreviewImageView()!=null){
                videoView.getPreviewImageView().setScaleType(ImageView.ScaleType.CENTER);
                videoView.setPreviewImage(previewBitmap);
            }

        }

        videoView.getView().setLayoutParams(extParams);
        videoView.setVideoPath(mediaUrl);


        // The Avid session starts before the view is added and the listeners are set, so the
        // loaded event is recorded before any playback callback can arrive.
        startAvidSession();
        if (avidPlaybackListener != null) {
            avidPlaybackListener.recordAdLoadedEvent();
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdLoadedEvent");
            AvidLogs.a("Avid recordAdLoadedEvent");
        }

        addView(videoView.getView());
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // Adding this view to the wrapper attaches it to the window, which later lets
        // onDetachedFromWindow release everything when it is removed.
        wrapper.addView(MVDOMediaPlayer.this);


        videoView.start();
        // The seek happens only after start, and only for a positive start position; zero or
        // negative starts from the beginning.
        if (startPosition > 0) videoView.seekTo(startPosition);

    }


    /**
     * played and total must be in the same units as fireProgressTrackers expects. Thresholds use
     * integer division, so with total 30 the first quartile fires at played >= 7, the midpoint at
     * >= 15 and the third quartile at >= 22 (90 / 4). Each fires its VAST event (3, 4, 5) and Avid
     * event once. If played jumps past several thresholds, they all fire in the same call.
     * Progress trackers are checked on every call.
     */
    final void trackQuartiles(int played, int total) {
        if (played >= total / 4 && !firstQuartileFired) {
            ElmeliaLogger.d("MVDOMediaPlayer", "executeQuartileTracker start first q");
            firstQuartileFired = true;
            fireEventTrackers(3, "First Quartile");
            if (avidPlaybackListener != null) {
                avidPlaybackListener.recordAdVideoFirstQuartileEvent();
                ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdVideoFirstQuartileEvent");
                AvidLogs.a("Avid recordAdVideoFirstQuartileEvent");
            }

        }
        if (played >= total / 2 && !midpointFired) {
            ElmeliaLogger.d("MVDOMediaPlayer", "executeQuartileTracker start midpoint");
            midpointFired = true;
            fireEventTrackers(4,"mid point");
            if (avidPlaybackListener != null) {
                avidPlaybackListener.recordAdVideoMidpointEvent();
                ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdVideoMidpointEvent");
                AvidLogs.a("Avid recordAdVideoMidpointEvent");
            }


        }
        if (played >= 3 * total / 4 && !thirdQuartileFired) {
            ElmeliaLogger.d("MVDOMediaPlayer", "executeQuartileTracker start third q");
            thirdQuartileFired = true;
            fireEventTrackers(5,"Third Quartile");
            if (avidPlaybackListener != null) {
                avidPlaybackListener.recordAdVideoThirdQuartileEvent();
                ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdVideoThirdQuartileEvent");
                AvidLogs.a("Avid recordAdVideoThirdQuartileEvent");
            }

        }

        fireProgressTrackers(played, total);

    }
    int stopPosition;



     /**
      * Returns the stored stop position; in this class the field is only read, here and in the
      * focus-change logs.
      */
     int getStopPosition() {
        return stopPosition;
    }

    /**
     * Prepares the ad without applying the placement skip rules, without attaching this view to a
     * parent and without starting playback. The priority and CPM price read from the parser reach
     * priorityListener only when setPriorityListener was called before this method.
     */
    void loadAd(MVDOVastXmlParser vastParser) {
        this.vastParser = vastParser;
        LVDOAdUtil.log("MVDOMediaPlayer", "URL for media file: " + vastParser.getMediaFileUrl() + " TemplatesData: " + vastParser.getTemplatesData());

        loadScript();

        ElmeliaLogger.i("MVDOMediaPlayer", "Media AD URL : " + vastParser.getMediaFileUrl());
        volumeObserver = new VolumeContentObserver(getContext(), new Handler(), MVDOMediaPlayer.this);
        getContext().getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);

        RelativeLayout.LayoutParams extParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        extParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        videoView = AbstractVideoAdsView.newInstance(getContext());
        videoView.getView().setLayoutParams(extParams);
        startAvidSession();

        if (avidPlaybackListener != null) {
            avidPlaybackListener.recordAdLoadedEvent();
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdLoadedEvent");
            AvidLogs.a("Avid recordAdLoadedEvent");
        }

        int priorityLevel = this.vastParser.getPriority();
        float price = this.vastParser.getPrice();
        Log.v("MVDOMediaPlayer", "Player priorityLevel ..." + priorityLevel + "..and CPM Price ..." + price);
        if(priorityListener != null)
        {
            priorityListener.setPriorityLevel(priorityLevel);
            priorityListener.setCpmPrice(price);
        }

        videoView.setVideoPath(vastParser.getMediaFileUrl());

        addView(videoView.getView());
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }


    public void setPriorityListener(PriorityListener priorityListener)
    {
        this.priorityListener = priorityListener;
    }

    /**
     * Volume changes go to Avid only while both the listener and the session exist, that is, after
     * startAvidSession and before a skip or release clears them.
     */
    private void notifyVolumeChange(int volume) {
        if (avidPlaybackListener != null && avidSession != null) {
            avidPlaybackListener.recordAdVolumeChangeEvent(volume);
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdVolumeChangeEvent with keycode..." + volume);
            AvidLogs.a("Avid recordAdVolumeChangeEvent with keycode..." + volume);
        }
    }

    /**
     * Inflates a new mute button at the top-left and sets the initial mute state: inview ads start
     * muted and all others unmuted. setMuted reads videoView and muteButton, so this must run
     * after the video view exists and after muteButton is assigned.
     */
    private void addMuteButton() {
        muteButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.choc_mute_button, null, false);
        LayoutParams muteLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        muteButton.setLayoutParams(muteLayoutParams);
        addView(muteButton);
        muteButton.setOnClickListener(new MuteClickListener(this));
        if(placement.equals("inview"))
        {
            setMuted(true);
        }
        else
            setMuted(false);

    }

    /**
     * When the parser carries a script, it is loaded as HTML into a WebView with JavaScript
     * enabled. That WebView is never added to the layout. Any Throwable is logged and swallowed so
     * ad loading continues.
     */
    private void loadScript() {
        if(vastParser != null) {
            String script = vastParser.getBluekaiScript();
            if (!TextUtils.isEmpty(script)) {
                try {
                    WebView webView = new WebView(getContext());
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webView.loadDataWithBaseURL(null, script, "text/html", "UTF-8", null);
                } catch (Throwable t) {
                    ElmeliaLogger.e("MVDOMediaPlayer", "executeBluekaiScript failed", t);
                }
            }
        }
    }
    /**
     * Nulling both timers lets startQuartileTimer and startProgressTimer create fresh ones later;
     * any Throwable is only logged.
     */
    final void cancelTimers() {
        try {
            if (quartileTimer != null) {
                quartileTimer.cancel();
                quartileTimer = null;
            }

            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        } catch (Throwable t) {
            ElmeliaLogger.e("MVDOMediaPlayer", "", t);
        }
    }
    /**
     * Reached from onCompletion and from onDetachedFromWindow, so it can run twice. The nulled
     * fields turn the second run's MediaPlayer and Avid steps into no-ops. Each step has its own
     * try block, so one failing step does not stop the others.
     */
    private void releaseResources() {
        cancelTimers();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (avidPlaybackListener != null) {
            try {
                avidPlaybackListener.recordAdStoppedEvent();
                ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdStoppedEvent");
                AvidLogs.a("Avid recordAdStoppedEvent");
            } catch (Throwable t) {
                ElmeliaLogger.e("MVDOMediaPlayer", "", t);
            }
            avidPlaybackListener = null;
        }
        if (avidSession != null) {
            try {
                avidSession.endSession();
                ElmeliaLogger.d("MVDOMediaPlayer", "Avid endsession");
                AvidLogs.a("Avid endsession");
            } catch (Throwable t) {
                ElmeliaLogger.e("MVDOMediaPlayer", "", t);
            }
            avidSession = null;
        }
        if (volumeObserver != null) {
            try {
                getContext().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
            } catch (Throwable t) {
                ElmeliaLogger.e("MVDOMediaPlayer", "", t);
            }
        }

        if (videoView != null) {
            try {
                videoView.stopPlayback();
            }
            catch (Throwable t) {
                ElmeliaLogger.e("MVDOMediaPlayer", "", t);
            }
        }
    }

    /**
     * Converts the IAB medium-rectangle size from density-independent units to pixels. For
     * example, a width of 100 at density 1.5 gives 150 px. The result is truncated to int and
     * centred in a RelativeLayout parent.
     */
    private RelativeLayout.LayoutParams createInviewLayoutParams() {
        float density = getResources().getDisplayMetrics().density;
        float widthAsPixels    = LVDOAdSize.IAB_MRECT.getWidth() * density;
        float heightAsPixels   = LVDOAdSize.IAB_MRECT.getHeight() * density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) widthAsPixels, (int) heightAsPixels);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        return layoutParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ElmeliaLogger.d("MVDOMediaPlayer", "onAttachedToWindow" );
    }

    @Override
    protected void onDetachedFromWindow() {
        ElmeliaLogger.d("MVDOMediaPlayer", "onDetachedFromWindow" );
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    public void onPrepared(int volume) {
        moatVolume = roundVolume(volume / 15.0f);
        ElmeliaLogger.d("MVDOMediaPlayer" , "Moat volume on Prepared..." + moatVolume);
    }

    @Override
    public void onVolumeChange(int volume) {
        moatVolume = roundVolume(volume / 15.0f);
        ElmeliaLogger.d("MVDOMediaPlayer" , "moat volume on change..." + moatVolume);

        if (moatTracker != null) {
            dispatchMoatEvent(MoatAdEventType.AD_EVT_VOLUME_CHANGE, moatVolume, moatTracker);
        }
        ElmeliaLogger.d("MVDOMediaPlayer" , "avid volume..." + volume);
        notifyVolumeChange(volume);
    }
    @Override
    public void onCompletion() {
        ElmeliaLogger.d("MVDOMediaPlayer", "Completed...");
        dispatchMoatComplete();

        if (!completed) {
            completed = true;
            fireEventTrackers(6, "complete");
        }

        if (skipButton != null) {
            removeView(skipButton);
        }

        removeAllViews();

        if(prerollListener != null)
            prerollListener.onPrerollAdCompleted(MVDOMediaPlayer.this);

        // This field is created in the field initializer; releaseResources, just below, releases
        // and nulls it.
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
        releaseResources();

        if (prerollCallback != null) {
            prerollCallback.onAdCompleted(null);
        }

        if (adEventManager != null) {
            adEventManager.onAdCompleted(adEventListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (!LVDOAdUtil.startsWithHttp(vastParser.getClickThroughUrl())) {
            return;
        }
        fireClickTrackers();

        if(prerollListener != null)
            prerollListener.onPrerollAdClicked(MVDOMediaPlayer.this);

        if (prerollCallback != null) {
            prerollCallback.onAdClicked(null);
        }
        // As with completion, the click is reported only when an ad event manager is set.
        if (adEventManager != null) {
            adEventManager.onAdClicked(adEventListener);
        }
        if (avidPlaybackListener != null) {
            avidPlaybackListener.recordAdClickThruEvent();
            avidPlaybackListener.recordAdStoppedEvent();
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdClickThruEvent and recordAdStoppedEvent");
            AvidLogs.a("Avid recordAdClickThruEvent and recordAdStoppedEvent");
        }

        try {
            ElmeliaLogger.d("MVDOMediaPlayer", "LVDOConstants.URL_EXTRA: "
                    + vastParser.getClickThroughUrl());

            Intent intent = new Intent(getContext(),
                    VDOBrowserActivity.class);
            intent.putExtra("extra_url", ""
                    + vastParser.getClickThroughUrl());
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            ElmeliaLogger.e("MVDOMediaPlayer", "BrowserActivity must be define in Manifest file"
                    + activityNotFoundException);
            Uri uriUrl = Uri.parse(vastParser.getClickThroughUrl());
            Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, uriUrl);
            getContext().startActivity(openURL);
        }
    }

    /**
     * clickFired limits the click trackers to one firing per focus cycle; onWindowFocusChanged
     * clears it when the window regains focus, so a click after returning from the browser fires
     * them again.
     */
    private void fireClickTrackers() {
        if (!clickFired) {
            clickFired = true;
            LVDOAdUtil.log("MVDOMediaPlayer", "Start calling click tracker");

            if (vastParser != null) {
                List<String> clickTrackerUrlList = vastParser.getClickTrackingUrls();
                String[] clickTrackerUrl = new String[clickTrackerUrlList.size()];
                clickTrackerUrlList.toArray(clickTrackerUrl);

                UrlTracker tracker = new UrlTracker(getContext());
                tracker.track(clickTrackerUrl);
            }
        }
    }

    /**
     * Guarded by impressionFired, so only the first call has any effect. Avid and the impression
     * URLs are reached only when a parser is set, but the preroll callback is told of the
     * impression even without one. Each URL is requested with a plain HTTP GET.
     */
    final void fireImpressionTrackers() {
        LVDOAdUtil.log("MVDOMediaPlayer", "Start calling impression tracker");
        if (!impressionFired) {
            impressionFired = true;

            if (vastParser != null) {
                if (avidPlaybackListener != null) {
                    avidPlaybackListener.recordAdImpressionEvent();
                    ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdImpressionEvent");
                    AvidLogs.a("Avid recordAdImpressionEvent");
                }

                List impressionUrlList = vastParser.getImpressionUrls();
                if (impressionUrlList != null) {
                    LVDOAdUtil.log("MVDOMediaPlayer", "list size: " + impressionUrlList.size());
                    String[] impressionUrls = new String[impressionUrlList.size()];
                    impressionUrlList.toArray(impressionUrls);
                    for (int i = 0; i < impressionUrls.length; i++) {
                        LVDOAdUtil.executeHttpGet(impressionUrls[i], "chocolate", null);
                    }
                }
            }

            if (prerollCallback != null) {
                prerollCallback.onAdImpression(null);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(!skipped) {
            if(hasFocus) {
                if ((videoView != null) && paused && !completed && !errored){
                    LVDOAdUtil.log("MVDOMediaPlayer", "Resume stopPosition : " + stopPosition);
                    paused = false;
                    // Starts the view only when it is not already playing, so a view that resumed
                    // by itself is not restarted; the resume trackers fire either way.
                    if(!videoView.isPlaying()) {
                        videoView.start();
                        videoView.getView().requestFocus();
                    }
                    if (avidPlaybackListener != null) {
                        avidPlaybackListener.recordAdPlayingEvent();
                        ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdPlayingEvent");
                        AvidLogs.a("Avid recordAdPlayingEvent");
                    }

                    if (volumeObserver != null) {
                        getContext().getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
                    }

                    fireEventTrackers(10, "resume");
                }
            } else {
                if ((videoView != null) && !completed && !errored) {
                    LVDOAdUtil.log("MVDOMediaPlayer", "Pause stopPosition : " + stopPosition);
                    paused = true;
                    fireEventTrackers(9, "pause");

                    if (videoView.isPlaying()) {
                        try {
                            videoView.pause();
                        } catch (Throwable t) {
                            ElmeliaLogger.e("MVDOMediaPlayer", "mAdVideoView.pause: " + t);
                        }
                    }
                    if (avidPlaybackListener != null) {
                        avidPlaybackListener.recordAdPausedEvent();
                        ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdPausedEvent");
                        AvidLogs.a("Avid recordAdPausedEvent");
                    }

                    // keep the observer so it can be registered again on resume
                    if (volumeObserver != null) {
                        getContext().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
                    }
                }
            }
        } else {
            ElmeliaLogger.d("MVDOMediaPlayer", "Video has been skipped...");
        }
        if(hasFocus)
            clickFired = false;

    }
    @Override
    public boolean onError(Exception e) {
        ElmeliaLogger.e("MVDOMediaPlayer", "Playback failed for Ad: error..");
        cancelTimers();
        errored = true;
        if (avidPlaybackListener != null) {
            avidPlaybackListener.recordAdError("Playback failed for Ad: error ");
            ElmeliaLogger.d("MVDOMediaPlayer", "Avid recordAdError");
            AvidLogs.a("Avid recordAdError");
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }
        removeAllViews();
        if(prerollListener != null)
            prerollListener.onPrerollAdFailed(MVDOMediaPlayer.this,LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);

        if (prerollCallback != null) {
            prerollCallback.onAdFailed(null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        }

        return true;
    }
    /**
     * Schedules a ProgressTimerTask to run immediately and then every 250 ms.
     */
    private void startProgressTimer() {
        // A second onPrepared replaces the running timer, which is cancelled first.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTimerTask(this), 0, 250);
    }
    /**
     * Rounds half-up to one decimal. For example, 7 / 15 = 0.4666... becomes 0.5, and 0.25 becomes
     * 0.3. BigDecimal.valueOf uses the double's shortest decimal form, so such halves round up as
     * written.
     */
    private double roundVolume(double vol) {
        BigDecimal volume = BigDecimal.valueOf(vol);
        volume = volume.setScale(1, RoundingMode.HALF_UP);
        return volume.doubleValue();
    }
    /**
     * Looks up the URLs for the given VAST event id and sends them all through a new UrlTracker.
     * Any exception, such as a null list, is logged and dropped so playback continues.
     */
    private void fireEventTrackers(int eventID, String logMessage) {
        LVDOAdUtil.log("MVDOMediaPlayer", "Start Calling Event Tracker = = = " + logMessage);
        if (vastParser != null) {
            try {
                List<String> eventList = vastParser.getTrackingUrls(eventID);
                String[] eventArray = new String[eventList.size()];
                eventList.toArray(eventArray);
                new UrlTracker(getContext()).track(eventArray);

            } catch(Exception e) {
                ElmeliaLogger.d("MVDOMediaPlayer", "Exception : " + e);
            }
        }
    }
    /**
     * The position is read from the video view in its own units and truncated to int. It falls
     * back to MoatAdEvent.TIME_UNAVAILABLE when there is no view.
     */
    private void dispatchMoatEvent(MoatAdEventType evtType, double volume, NativeVideoTracker tracker) {
        int currentpos = MoatAdEvent.TIME_UNAVAILABLE;

        if (videoView != null) {
            currentpos = (int) videoView.getCurrentPosition();
            ElmeliaLogger.d("MVDOMediaPlayer", "Position of player..." + currentpos);
        }

        ElmeliaLogger.d("Moat Trackers", "moatAdEventType..." + evtType + "...Moat volume..." + volume);
        tracker.dispatchEvent(
                new MoatAdEvent(evtType, currentpos, volume)
        );
    }

    /**
     * Hands the ad identifiers, the given player and the video view to Moat; it does nothing
     * without a tracker and needs videoView to be set.
     */
    private void trackMediaPlayer(MediaPlayer player) {
        if (moatTracker != null) {
            Map<String, String> adIds = buildTrackingParams();
            moatTracker.trackVideoAd(adIds, player, videoView.getView());
        }
    }
    /**
     * For each tracking event with id 14, the offset is converted against total and compared for
     * exact equality with played. A tracker therefore fires on every call whose played value
     * equals its offset; values that skip past the offset never match.
     */
    private void fireProgressTrackers(int played, int total) {

        if (vastParser != null)
        {
            List<Tracking> trackingList = vastParser.getTrackingEvents();
            for (Tracking tracking : trackingList) {
                // event id 14 marks a progress tracker
                if (tracking.getEventId() == 14) {
                    // Example: if the offset converts to 10 for this total, the URL is sent when
                    // played is exactly 10.
                    if (played == vastParser.convertProgressOffsetToSeconds(total, tracking.getOffset())) {
                        LVDOAdUtil.log("MVDOMediaPlayer", "Progress Tracker : " + tracking.getUrl());
                        new UrlTracker(getContext()).track(tracking.getUrl());
                    }
                }
            }
        }

    }

    /**
     * Pauses the video directly, without setting paused and without firing VAST or Avid pause
     * events, unlike the focus-loss path.
     */
    void pauseVideo() {

        if (videoView != null && videoView.isPlaying()) {
            ElmeliaLogger.d("ElmeliaBanner","pauseActiveVideo");
            videoView.pause();
        }
    }

    /**
     * Resumes playback directly with no tracker calls; it does nothing if the view is already
     * playing.
     */
    void resumeVideo() {

        if (videoView != null && !videoView.isPlaying()) {
            ElmeliaLogger.d("ElmeliaBanner","resumeActiveVideo");
            videoView.start();
        }
    }

    /**
     * Builds the Moat identifier map from the parser's advertiser, campaign, line item, creative,
     * site/app and placement. It returns an empty map when no parser is set.
     */
    private Map<String, String> buildTrackingParams() {
        Map<String, String> adIds;

        adIds = new HashMap<>();
        if (vastParser != null) {
            adIds.put("level1", vastParser.getAdvertiser());
            adIds.put("level2", vastParser.getCampaign());
            adIds.put("level3", vastParser.getLineItem());
            adIds.put("level4", vastParser.getCreative());
            adIds.put("slicer1", vastParser.getSiteApp());
            adIds.put("slicer2", vastParser.getPlacement());
        }

        return adIds;
    }

    public  interface  WrapperClickListener {

        public void onWrapperClick();
    }

    public  interface  AutoCloseAdListener {

        public void onAutoCloseAd(boolean isVPAID);
    }

    public  interface  SkipListener {

        public void onSkipAd();
    }

    public  interface  CloseAdListener {

        public void onCloseAd();
    }

    public  interface  PlayAdListener {

        public void onPlayAd(String slotId, String creativeId);
    }

    void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

     /**
      * Returns the current frame from the video view, or null before showAd or loadAd has created
      * one.
      */
     Bitmap getPreviewBitmap() {
        if (videoView != null) {
            return videoView.getBitmap();
        }

        return null;
    }

    /**
     * Set whether or not audio is muted for the video ad. If set to true
     * the current volume will be saved off and the player volume will set to 0,
     * otherwise, the player volume will be set to the last known value.
     *
     * @param muted True if settings volume to 0
     */
    void setMuted(boolean muted) {
        // Muting saves the player's current volume before setting it to 0, so a later unmute can
        // restore it.
        if (muted) {
            savedVolume = videoView.getVolume();
            videoView.setVolume(0);
            volumeIcon = R.drawable.choc_volume_off_large_white_18dp;
        } else {
            // Until a mute has saved a volume, savedVolume is still -1 and unmuting only changes
            // the icon.
            if (savedVolume > -1.0f) {
                videoView.setVolume(savedVolume);
            }
            volumeIcon = R.drawable.choc_volume_up_large_white_18dp;
        }

        // muteButton must already exist; addMuteButton assigns it just before its own setMuted
        // call.
        muteButton.setImageResource(volumeIcon);
    }
}
