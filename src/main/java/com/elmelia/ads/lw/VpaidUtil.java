/*
 * Helpers the VPAID player uses, and none of them keep state. stateOf maps VPAID event names to
 * player states, and trackingEventId maps them to VAST tracking ids. readCreative pulls the script
 * URL and AdParameters out of VAST XML. The one mutable piece is the requiresLandscape flag.
 */
package com.elmelia.ads.lw;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * What the VPAID screen shares: its orientation rule, the ad states the player reports, and how a
 * VPAID creative and its VPAID events are read from the VAST.
 */
final class VpaidUtil {

    private static final String TAG = "VpaidUtil";

    /**
     * The page, in the SDK's assets, that runs the creative.
     */
    static final String PAGE = "choc_vpaid.html";

    /**
     * Whether the VPAID screen holds landscape while the creative loads.
     */
    static boolean requiresLandscape = true;

    /**
     * The player's states. Only ad_session_in_progress and the ending states (every one after it)
     * reach the listener; ad_loaded stays inside the player.
     */
    enum AdState {
        ad_loaded,
        ad_session_in_progress,
        ad_completed,
        ad_skipped,
        ad_stopped,
        error
    }

    /**
     * The VPAID creative named in a VAST: its JavaScript URL and its AdParameters.
     */
    static final class Creative {
        String scriptUrl;
        String adParameters;
    }

    private VpaidUtil() {
    }

    /**
     * The state a VPAID event moves the ad to, or null for events that change none.
     */
    static AdState stateOf(String vpaidEvent) {
        if (vpaidEvent == null) {
            return null;
        }
        switch (vpaidEvent) {
            case "AdLoaded":
                return AdState.ad_loaded;
            case "AdStarted":
            // Both move to the same state. The player drops the second one as a repeat, so the
            // session is reported once whichever arrives first.
            case "AdImpression":
                return AdState.ad_session_in_progress;
            // AdVideoComplete also has a tracking id, so completion fires its trackers and then
            // ends the ad, in that order.
            case "AdVideoComplete":
                return AdState.ad_completed;
            case "AdSkipped":
                return AdState.ad_skipped;
            case "AdStopped":
            // A user close ends the ad as stopped, not as skipped.
            case "AdUserClose":
                return AdState.ad_stopped;
            case "AdError":
                return AdState.error;
            default:
                return null;
        }
    }

    /**
     * The VAST tracking event id (see {@link Tracking}) a VPAID event fires, or -1.
     */
    static int trackingEventId(String vpaidEvent) {
        if (vpaidEvent == null) {
            return -1;
        }
        // Unlisted events give -1 and fire nothing. That includes AdImpression, which fireTrackers
        // handles itself.
        switch (vpaidEvent) {
            case "AdVideoStart":
                return 2;
            case "AdVideoFirstQuartile":
                return 3;
            case "AdVideoMidpoint":
                return 4;
            case "AdVideoThirdQuartile":
                return 5;
            case "AdVideoComplete":
                return 6;
            case "AdPaused":
                return 9;
            case "AdPlaying":
                return 10;
            case "AdUserClose":
                return 12;
            case "AdSkipped":
                return 13;
            default:
                return -1;
        }
    }

    /**
     * Reads the first MediaFile with apiFramework VPAID and type application/javascript, and the
     * first AdParameters. The script URL stays null when the VAST names no such creative.
     */
    static Creative readCreative(String vastXml) throws Exception {
        Creative creative = new Creative();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, getName returns the name as written, so a prefixed tag such as one
        // named with a vast: prefix would not match.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // Malformed XML throws out of this method to the caller.
        parser.setInput(new StringReader(vastXml));
        // Walks the whole document, so the first match of each tag wins even if AdParameters comes
        // after the MediaFile.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Only the first qualifying MediaFile is used, and the attribute checks ignore case,
            // so apiFramework="vpaid" matches.
            if ("MediaFile".equals(name) && creative.scriptUrl == null
                    && "VPAID".equalsIgnoreCase(parser.getAttributeValue(null, "apiFramework"))
                    && "application/javascript".equalsIgnoreCase(parser.getAttributeValue(null, "type"))) {
                // nextText reads up to the closing tag, and the whitespace and line breaks around
                // the URL are trimmed.
                creative.scriptUrl = parser.nextText().trim();
            } else if ("AdParameters".equals(name) && creative.adParameters == null) {
                // AdParameters are taken from anywhere in the document; they are not tied to the
                // chosen MediaFile.
                creative.adParameters = parser.nextText().trim();
            }
        }
        ElmeliaLogger.d(TAG, "VPAID creative: " + creative.scriptUrl);
        return creative;
    }
}
