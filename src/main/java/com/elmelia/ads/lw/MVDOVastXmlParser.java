/*
 * Parses one VAST XML string with a pull parser when the object is built, and keeps the results
 * for later reads through getters or a Parcel. Parsing runs top-down from VAST to Ad to InLine or
 * Wrapper, then into Creatives, Linear, MediaFiles, TrackingEvents, VideoClicks and Extensions.
 * Each nested method starts on its element's start tag and returns on that element's end tag, so
 * the caller's loop can continue. All results collect in shared instance fields: lists append, and
 * single values keep the last one parsed. writeToParcel and the Parcel constructor must write and
 * read the fields in the same order.
 */
package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a VAST XML
 */
@SuppressWarnings("ALL")
class MVDOVastXmlParser implements Parcelable {

    private final String TAG = "MVDOVastXmlParser";
    /**
     * Set only by the parsing constructor and read during parsing; an instance rebuilt from a
     * Parcel has no listener.
     */
    private WrapperListener listener;
    private boolean wrapper;
    /**
     * -1 means no PriorityLevel element was parsed; parseExtension overwrites it.
     */
    private int priority = -1;
    /**
     * -1.0f means no Price element was parsed; parseExtension overwrites it.
     */
    private float price = -1.0f;
    private String clickThroughUrl;
    private String clickTrackingUrl;
    /**
     * Set from a Linear skipoffset attribute, from an Extensions SkipAfterSeconds element, or by
     * setSkipOffset, and whichever runs last wins.
     */
    private String skipOffset;
    private String duration, templatesData, bluekaiScript,moatOnOff,
            moatPartnerCode,advertiser,campaign,lineItem,creative,siteApp,placement;
    /**
     * Becomes true when any MediaFile is a VPAID JavaScript file; nothing here sets it back to
     * false.
     */
    boolean vpaid;
    private List<String> mediaFileUrls = new ArrayList<>(2);
    private List<String> impressionUrls = new ArrayList<>(20);
    private List<Tracking> trackingEvents = new ArrayList<>(20);
    /**
     * Filled only through addVastTagUri; getClickThroughUrl uses its last entry as a fallback.
     */
    private List<String> vastTagUris = new ArrayList<>();
    String adSystem;

    /**
     * Callback that receives each wrapper's VASTAdTagURI text, synchronously, while the parsing
     * constructor is still running.
     */
    interface WrapperListener {

        void onWrapperTagUri(String tagUri);
    }

    /**
     * readText leaves the parser on the end tag, which the second require checks. With no
     * listener, the URI is logged as an error and dropped.
     */
    private void parseWrapperTagUri(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "VASTAdTagURI");
        String tagUri = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "VASTAdTagURI");
        if (listener != null) {
            listener.onWrapperTagUri(tagUri);
        } else {
            ElmeliaLogger.e(TAG, "No listener set for wrapped VAST xml.");
        }
    }

    /**
     * Hands InLine and Wrapper children to their parsers. A Wrapper also sets the wrapper flag
     * before its children are parsed.
     */
    private void parseAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Ad");
        // The loop ends on the Ad end tag because each handled child consumes everything up to and
        // including its own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("InLine")) {
                ElmeliaLogger.i(TAG, "VAST file contains inline ad information.");
                parseInLine(parser);
            }
            if (name.equals("Wrapper")) {
                ElmeliaLogger.i(TAG, "VAST file contains wrapped ad information.");
                wrapper = true;
                parseWrapper(parser);
            }
        }
    }

    /**
     * Inside one Creative, only a Linear child is parsed, and all other children are skipped
     * whole.
     */
    private void parseLinearCreative(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Creative");

        while (parser.next() != XmlPullParser.END_TAG) {
            //noinspection Duplicates
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("Linear")) {
                // Attributes can only be read while the parser sits on the start tag, so
                // skipoffset is captured before parseLinear moves past it. A missing or blank
                // attribute stores "" rather than keeping an earlier value.
                String skipOffsetTemp = parser.getAttributeValue(null, "skipoffset");
                if (skipOffsetTemp != null && skipOffsetTemp.trim().length() > 0) {
                    skipOffset = skipOffsetTemp;
                } else {
                    skipOffset = "";
                }
                parseLinear(parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Any Ad child of VAST is parsed into the same fields, so several Ads merge: impressions and
     * tracking events append, and scalar fields keep the last value.
     */
    private void parseVast(String vastXml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns the raw tag text, so the plain string
        // comparisons below match unprefixed names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(vastXml));
        // nextTag skips the prolog and whitespace to reach the root. require then throws
        // XmlPullParserException if the root is not VAST.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "VAST");
        while (parser.next() != XmlPullParser.END_TAG) {
            //noinspection Duplicates
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Ad")) {
                parseAd(parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Reads numeric Price and PriorityLevel values out of an Extension and skips everything else.
     */
    private void parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Extension");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            ElmeliaLogger.d(TAG,"TAG NAME IN EXTENSION : "+name);
            if (name != null && name.equals("Price")) {
                parser.require(XmlPullParser.START_TAG, null, "Price");
                String priceStr = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "Price");
                // An empty or non-numeric Price throws NumberFormatException, which is not caught
                // here and leaves the constructor.
                price = Float.parseFloat(priceStr);
                Log.d(TAG,"Price Tag Value : "+price);
            }else if (name != null && name.equals("PriorityLevel")) {
                parser.require(XmlPullParser.START_TAG, null, "PriorityLevel");
                String priorityLevel = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "PriorityLevel");
                // Same as Price: the text must be a plain integer, or NumberFormatException
                // propagates.
                priority = Integer.parseInt(priorityLevel);
                ElmeliaLogger.d(TAG,"Priority Tag Value : "+priority);
            }else{
                skipElement(parser);
            }
        }
    }

    /**
     * Dispatches the known extension children. Templates and BluekaiTag text is stored raw, and
     * Moat and Extension get their own parsers.
     */
    private void parseExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Extensions");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            ElmeliaLogger.i(TAG, "vast extensions tag names : "+name);

            if (name != null && name.equals("Templates")) {
                parser.require(XmlPullParser.START_TAG, null, "Templates");
                templatesData = readText(parser);
                ElmeliaLogger.i(TAG, "templatesData: " + templatesData);
                parser.require(XmlPullParser.END_TAG, null, "Templates");

            }else if (name != null && name.equals("BluekaiTag")) {
                parser.require(XmlPullParser.START_TAG, null, "BluekaiTag");
                bluekaiScript = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "BluekaiTag");
                ElmeliaLogger.i(TAG, "bluekai script: " + bluekaiScript);

            }else if (name != null && name.equals("SkipAfterSeconds")) {
                parser.require(XmlPullParser.START_TAG, null, "SkipAfterSeconds");
                skipOffset=readText(parser);
                // Pads a bare one- or two-digit seconds count into clock form: "5" becomes
                // "00:00:05" and "15" becomes "00:00:15". Longer text, or "" from an empty
                // element, is kept unchanged.
                if(skipOffset.length()==1)
                {
                    skipOffset="00:00:0"+skipOffset;
                }
                else  if(skipOffset.length()==2)
                {
                    skipOffset="00:00:"+skipOffset;
                }
                parser.require(XmlPullParser.END_TAG, null, "SkipAfterSeconds");

            }
            else if (name != null && name.equals("Moat")) {
                parseMoat(parser);

            }else if (name != null && name.equals("Extension")) {
                parseExtension(parser);

            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Impression URLs are appended in document order, and repeated Impression elements each add an
     * entry.
     */
    private void parseInLine(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "InLine");

        while (parser.next() != XmlPullParser.END_TAG) {
            //noinspection Duplicates
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("Impression")) {
                parser.require(XmlPullParser.START_TAG, null, "Impression");
                String impressionUrl = readText(parser);
                impressionUrls.add(impressionUrl);
                parser.require(XmlPullParser.END_TAG, null, "Impression");
                LVDOAdUtil.log(TAG, "Impression tracker url: " +  impressionUrls);
            } else if (name != null && name.equals("Creatives")) {
                parseCreatives(parser);
            } else if (name != null && name.equals("Extensions")) {
                ElmeliaLogger.d(TAG, "inside VAST_EXTENSIONS_TAG");
                parseExtensions(parser);
            } else {
                skipElement(parser);
            }
        }
    }


    /**
     * Duration is stored as raw text, with no conversion to seconds here.
     */
    private void parseLinear(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Linear");

        while (parser.next() != XmlPullParser.END_TAG) {
            //noinspection Duplicates
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("Duration")) {
                parser.require(XmlPullParser.START_TAG, null, "Duration");
                duration = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "Duration");
                LVDOAdUtil.log(TAG, "Video duration: " + duration);
            }
            else if (name != null && name.equals("TrackingEvents")) {
                parseTrackingEvents(parser);
            }
            else if (name != null && name.equals("MediaFiles")) {
                parseMediaFiles(parser);
            }
            else if (name != null && name.equals("VideoClicks")) {
                parseVideoClicks(parser);
            }
            else {
                skipElement(parser);
            }
        }
    }

    /**
     * Keeps only non-empty URLs whose type is video/mp4 in any case, so the first kept URL becomes
     * getMediaFileUrl's result.
     */
    private void parseMediaFiles(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("MediaFile")) {
                // Both attributes are read before readText, which moves the parser off the start
                // tag.
                String type = parser.getAttributeValue(null, "type");
                String apiFramework = parser.getAttributeValue(null, "apiFramework");
                parser.require(XmlPullParser.START_TAG, null, "MediaFile");
               String mediaFileUrl = readText(parser);
                   if(!"".equals(mediaFileUrl) && type!=null && "video/mp4".equalsIgnoreCase(type)){
                       mediaFileUrls.add(mediaFileUrl);
                   }
                   // Matching here is case-sensitive and needs both attributes:
                   // apiFramework="VPAID" with type="application/javascript" sets vpaid. Such a
                   // URL is not added to mediaFileUrls, because its type is not video/mp4.
                   if(apiFramework!=null && apiFramework.equals("VPAID") && "application/javascript".equals(type))
                   {
                       vpaid =true;
                   }
                parser.require(XmlPullParser.END_TAG, null, "MediaFile");
                ElmeliaLogger.i(TAG, "Media File url: " + mediaFileUrl);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Reached only through Extensions, so its Creative child is read as plain text. It is
     * unrelated to the Creative elements under Creatives.
     */
    private void parseMoat(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Moat");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("MoatOnOff")) {
                parser.require(XmlPullParser.START_TAG, null, "MoatOnOff");
                 moatOnOff = readText(parser);
                ElmeliaLogger.i(TAG, "moatOnOffTag: " + moatOnOff);
                parser.require(XmlPullParser.END_TAG, null, "MoatOnOff");

            }else if (name != null && name.equals("MoatPartnerCode")) {
                parser.require(XmlPullParser.START_TAG, null, "MoatPartnerCode");
                moatPartnerCode = readText(parser);
                ElmeliaLogger.i(TAG, "moatPartnerCodeTag: " + moatPartnerCode);
                parser.require(XmlPullParser.END_TAG, null, "MoatPartnerCode");

            }else if (name != null && name.equals("Advertiser")) {
                parser.require(XmlPullParser.START_TAG, null, "Advertiser");
                advertiser = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "Advertiser");
                ElmeliaLogger.i(TAG, "advertiserTag: " + advertiser);

            }else if (name != null && name.equals("Campaign")) {
                parser.require(XmlPullParser.START_TAG, null, "Campaign");
                campaign = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "Campaign");
                ElmeliaLogger.i(TAG, "campaignTag: " + campaign);
            }else if (name != null && name.equals("LineItem")) {
                parser.require(XmlPullParser.START_TAG, null, "LineItem");
                lineItem = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "LineItem");
                ElmeliaLogger.i(TAG, "lineItemTag: " + lineItem);
            }else if (name != null && name.equals("Creative")) {
                parser.require(XmlPullParser.START_TAG, null, "Creative");
                creative = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "Creative");
                ElmeliaLogger.i(TAG, "creativeTag: " + creative);
            }else if (name != null && name.equals("SiteApp")) {
                parser.require(XmlPullParser.START_TAG, null, "SiteApp");
                siteApp = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "SiteApp");
                ElmeliaLogger.i(TAG, "siteAppTag: " + siteApp);
            }else if (name != null && name.equals("Placement")) {
                parser.require(XmlPullParser.START_TAG, null, "Placement");
                placement = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, "Placement");
                ElmeliaLogger.i(TAG, "placementTag: " + placement);
            }else {
                skipElement(parser);
            }
        }

    }

    // For the tags with text values, extract the text value
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // If the element holds text, nextTag moves to the following tag, which the caller then
        // requires to be the end tag. For an empty element, next() already lands on the end tag
        // and "" is returned. If the first child is an element, the parser stops on that child's
        // start tag and the caller's END_TAG require throws.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        } else {
            ElmeliaLogger.w(TAG, "No text: " + parser.getName());
        }
        return result.trim();
    }

    /**
     * Appends one Tracking per Tracking element, in document order, across all Linear creatives.
     */
    private void parseTrackingEvents(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("Tracking")) {
                String event = parser.getAttributeValue(null, "event");
                // Only progress events carry an offset. Other events get "", and a progress event
                // without the attribute gets null.
                String offset ="";
                if (event != null && "progress".equals(event)) {
                    offset = parser.getAttributeValue(null, "offset");
                }
                parser.require(XmlPullParser.START_TAG, null, "Tracking");
                String url = readText(parser);
                Tracking tracking = new Tracking(event, url, offset);
                trackingEvents.add(tracking);
                parser.require(XmlPullParser.END_TAG, null, "Tracking");
            } else {
                skipElement(parser);
            }

        }

        ElmeliaLogger.d("TAG", "TRACKING SIZE : " + trackingEvents.size());
    }

    /**
     * Same as parseInLine, plus VASTAdTagURI, which fires the listener at once during
     * construction.
     */
    private void parseWrapper(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Wrapper");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("Impression")) {
                parser.require(XmlPullParser.START_TAG, null, "Impression");
                String impressionUrl = readText(parser);
                impressionUrls.add(impressionUrl);
                parser.require(XmlPullParser.END_TAG, null, "Impression");
                LVDOAdUtil.log(TAG, "Impression tracker url: " + impressionUrls);
            } else if (name != null && name.equals("Creatives")) {
                parseCreatives(parser);
            } else if (name != null && name.equals("Extensions")) {
                ElmeliaLogger.d(TAG, "inside VAST_EXTENSIONS_TAG");
                parseExtensions(parser);
            } else if (name != null && name.equals("VASTAdTagURI")) {
                parseWrapperTagUri(parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * Consumes a whole element and its descendants. The parser ends on the element's own end tag,
     * so the caller's next() moves on to the following sibling.
     */
    private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counting handles nesting. Starting on <A><B/></A>: B's start gives 2, B's end
        // gives 1, A's end gives 0 and stops the loop.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /* Parcelable interface implementation */

    private Parcelable[] getTrackingParcelables() {
        // Copies the tracking list into an array in the same order, as writeParcelableArray needs.
        Parcelable[] trackingParcelables = new Parcelable[trackingEvents.size()];

        for (int i = 0; i < trackingEvents.size(); i++) {
            trackingParcelables[i] = trackingEvents.get(i);
        }
        return trackingParcelables;
    }

    public float getPrice() {
        return price;
    }

    String getSkipOffset() {
        return skipOffset;
    }

    String getTemplatesData() {
        return templatesData;
    }

    /**
     * Returns the live list, so changes made by callers change this object's state.
     */
    List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * True once any Ad in the document contained a Wrapper element, even if an InLine was also
     * parsed.
     */
    boolean isWrapper() {
        return wrapper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeFloat(price);
        dest.writeString(clickThroughUrl);
        dest.writeString(clickTrackingUrl);
        dest.writeString(skipOffset);
        dest.writeString(duration);
        dest.writeString(templatesData);
        dest.writeString(bluekaiScript);
        dest.writeString(moatOnOff);
        dest.writeString(moatPartnerCode);
        dest.writeString(advertiser);
        dest.writeString(campaign);
        dest.writeString(lineItem);
        dest.writeString(creative);
        dest.writeString(siteApp);
        dest.writeString(placement);
        dest.writeArray(mediaFileUrls.toArray());
        dest.writeArray(impressionUrls.toArray());
        dest.writeParcelableArray(getTrackingParcelables(), 0);
        dest.writeByte((byte) (this.wrapper ? 1 : 0));
        dest.writeArray(vastTagUris.toArray());
        dest.writeByte((byte) (this.vpaid ? 1 : 0));
    }

    /**
     * Android's Parcelable mechanism looks this static field up by the name CREATOR.
     */
    public static final Creator<MVDOVastXmlParser> CREATOR = new VastXmlParserCreator();

    /**
     * Reads the values back in the same order writeToParcel wrote them. The listener stays null,
     * so an instance rebuilt this way cannot report wrapper URIs.
     */
    MVDOVastXmlParser(Parcel in) {
        priority = in.readInt();
        price = in.readFloat();
        clickThroughUrl = in.readString();
        clickTrackingUrl = in.readString();
        skipOffset = in.readString();
        duration = in.readString();
        templatesData = in.readString();
        bluekaiScript = in.readString();
        moatOnOff=in.readString();
        moatPartnerCode=in.readString();
        advertiser=in.readString();
        campaign=in.readString();
        lineItem=in.readString();
        creative=in.readString();
        siteApp=in.readString();
        placement=in.readString();
        // readArrayList replaces the lists built by the field initializers.
        mediaFileUrls = in.readArrayList(String.class.getClassLoader());
        impressionUrls = in.readArrayList(String.class.getClassLoader());
        // Parcel Tracking Events
        Parcelable[] trackingParcelables = in.readParcelableArray(Tracking.class.getClassLoader());
        // trackingEvents keeps its initializer list, and the restored entries are appended to it.
        // A null or empty array leaves it empty.
        if (trackingParcelables != null && trackingParcelables.length > 0) {
            for (int i = 0; i < trackingParcelables.length; i++) {
                trackingEvents.add((Tracking) trackingParcelables[i]);
            }
        }
        wrapper = in.readByte() == 1;
        vastTagUris = in.readArrayList(String.class.getClassLoader());
        vpaid = in.readByte() == 1;

    }

    /* End of Parcelable interface implementation */

    private void parseVideoClicks(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

        while (parser.next() != XmlPullParser.END_TAG) {
            //noinspection Duplicates
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("ClickThrough")) {
                parser.require(XmlPullParser.START_TAG, null, "ClickThrough");
                clickThroughUrl = readText(parser);
                LVDOAdUtil.log(TAG, "Video click through url: " + clickThroughUrl);
                parser.require(XmlPullParser.END_TAG, null, "ClickThrough");
            } else if (name != null && name.equals("ClickTracking")) {
                parser.require(XmlPullParser.START_TAG, null, "ClickTracking");
                clickTrackingUrl = readText(parser);
                LVDOAdUtil.log(TAG, "Video click tracking url: " + clickTrackingUrl);
                parser.require(XmlPullParser.END_TAG, null, "ClickTracking");
            } else {
                skipElement(parser);
            }
        }
    }

    String getSiteApp() {
        return siteApp;
    }

    String getMoatPartnerCode() {
        return moatPartnerCode;
    }

    /**
     * Looks only at index 0. It returns null for a null list, an empty list, or an empty first
     * entry, so ["", "a"] gives null.
     */
    private String firstIfNotEmpty(List<String> list) {
        if (list == null || list.size() == 0 || TextUtils.isEmpty(list.get(0))) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Every Creative is passed to parseLinearCreative, which itself skips any child that is not
     * Linear.
     */
    private void parseCreatives(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Creatives");

        while (parser.next() != XmlPullParser.END_TAG) {
            //noinspection Duplicates
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name != null && name.equals("Creative")) {
                parseLinearCreative(parser);
            } else {
                skipElement(parser);
            }
        }
    }

    /**
     * A linear scan that collects, in stored order, the URLs of every Tracking whose event id
     * equals eventId. It returns a new list each call, empty when nothing matches.
     */
    List<String> getTrackingUrls(int eventId) {
        Iterator<Tracking> i = trackingEvents.iterator();
        List<String> trackerUrls = new ArrayList<>();
        while (i.hasNext()) {
            Tracking tracking = i.next();
            if(tracking.getEventId() == eventId){
               trackerUrls.add( tracking.getUrl());
            }
        }
        return trackerUrls;
    }

    /**
     * Appends after any parsed URLs, so getMediaFileUrl still returns the first parsed URL when
     * there is one.
     */
    void addMediaFileUrl(String mediaFileUrl) {
        mediaFileUrls.add(mediaFileUrl);
    }

    void setSkipOffset(String skipOffset) {
        this.skipOffset = skipOffset;
    }

    String getBluekaiScript() {
        return bluekaiScript;
    }

    String getCampaign() {
        return campaign;
    }

    /**
     * Turns a progress offset into whole seconds. With duration 30, "25%" gives 30*25/100 = 7
     * through integer division. "01:30" gives 90, "1:02:03" gives 3723, and "10:" splits to one
     * part and gives 10. Four or more colon parts give 0. Non-numeric parts throw
     * NumberFormatException, which convertProgressOffsetToSeconds catches.
     */
    private int parseOffsetSeconds(int duration, String offset) {
        if (offset.contains("%")) {
            String[] percents = offset.split("%");
            if (!TextUtils.isEmpty(percents[0])) {
                return duration * Integer.parseInt(percents[0]) / 100;
            } else {
                return 0;
            }
        } else if (offset.contains(":")) {
            String[] times = offset.split(":");
            if (times.length == 1) {
                return Integer.parseInt(times[0]);
            } else if (times.length == 2) {
                return (60 * Integer.parseInt(times[0])) + Integer.parseInt(times[1]);
            } else if (times.length == 3) {
                return (3600 * Integer.parseInt(times[0])) + (60 * Integer.parseInt(times[1])) + Integer.parseInt(times[2]);
            } else {
                return 0;
            }
        } else {
            // An offset with no % and no colon is read as a plain count of seconds, so "15" gives
            // 15.
            return Integer.parseInt(offset);
        }
    }

    String getPlacement() {
        return placement;
    }

    /**
     * Appended entries are used, last first, by getClickThroughUrl when no ClickThrough was
     * parsed.
     */
    void addVastTagUri(String tagUri) {
        vastTagUris .add(tagUri);
    }

    String getAdvertiser() {
        return advertiser;
    }
    /**
     * A parsed ClickThrough always wins, even when it is "" from an empty element. Only when it is
     * null does the most recently added tag URI stand in, and with none the result is null.
     */
    String getClickThroughUrl() {
        String clickUrl;
        if(clickThroughUrl!=null){
            clickUrl = clickThroughUrl;
        }else {
            if (vastTagUris != null && !vastTagUris.isEmpty()) {
                clickUrl = vastTagUris.get(vastTagUris.size() - 1);
            } else {
                clickUrl = null;
            }
        }
        return clickUrl;
    }

    /**
     * Returns the live list rather than a copy.
     */
    List<String> getImpressionUrls() {return impressionUrls; }
    String getLineItem() {
        return lineItem;
    }

    String getMediaFileUrl() {
        return firstIfNotEmpty(mediaFileUrls);
    }

    /**
     * A null or empty offset gives 0. Any exception from parsing is logged and also gives 0, so
     * bad input never throws from here. With duration 20, " 50% " is trimmed and gives 10.
     */
    int convertProgressOffsetToSeconds(int duration, String offset) {
        try {
            if (!TextUtils.isEmpty(offset)) {
                return parseOffsetSeconds(duration, offset.trim());
            } else {
                return 0;
            }
        }catch (Exception e){
            ElmeliaLogger.e(TAG, "Exception convertProgressOffsetToSeconds : " + e);
            return 0;
        }
    }

    /**
     * Builds a new list each call, with no entry or exactly one; a ClickTracking of "" is still
     * included.
     */
    List<String> getClickTrackingUrls() {
        List<String> list = new ArrayList<>();
        if (clickTrackingUrl != null) {
            list.add(clickTrackingUrl);
        }
        return list;
    }

    /**
     * Returns -1 when no PriorityLevel was parsed.
     */
    int getPriority() {
        return priority;
    }
    String getCreative() {
        return creative;
    }

    /**
     * The listener is stored before parseVast runs, because parseWrapperTagUri reads it during
     * parsing. Listener callbacks therefore happen before this constructor returns, and any parse
     * exception leaves the constructor.
     */
    MVDOVastXmlParser(WrapperListener wrapperListener, String vastXml) throws XmlPullParserException, IOException {
        this.listener = wrapperListener;
        parseVast(vastXml);
    }

    String getMoatOnOff() {
        return moatOnOff;
    }
}
