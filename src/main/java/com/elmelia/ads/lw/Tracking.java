package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable VAST tracking entry: the event name is stored as its index in eventNames, together
 * with the URL and offset strings.
 */
class Tracking implements Parcelable {
    /**
     * Order matters: an event's position in this array is its eventId, so inserting or reordering
     * names changes the ids.
     */
    static final String[] eventNames = {
            "finalReturn",
            "impression",
            "start",
            "firstQuartile",
            "midpoint",
            "thirdQuartile",
            "complete",
            "mute",
            "unmute",
            "pause",
            "resume",
            "fullscreen",
            "close",
            "skip",
            "progress"};

    private String url;
    private String offset;
    private int eventId;

    int indexOf(String event) {
        for (int i = 0; i < eventNames.length; i++) {
            if (eventNames[i].equals(event))
                return i;
        }
        // Unknown names, and null, give -1.
        return -1;
    }

    String getOffset() {
        return offset;
    }

    String getUrl() {
        return url;
    }

    public static final Creator<Tracking> CREATOR = new TrackingCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads eventId, url and offset in this same order, so the two must
        // change together.
        dest.writeInt(eventId);
        dest.writeString(this.url);
        dest.writeString(this.offset);
    }

    Tracking(Parcel source) {
        this.eventId = source.readInt();
        this.url = source.readString();
        this.offset = source.readString();
    }

    int getEventId() {
        return eventId;
    }

    Tracking(String event, String url, String offset) {
        // An event not found in eventNames gets eventId -1.
        this.eventId = indexOf(event);
        this.url = url;
        this.offset = offset;

        LVDOAdUtil.log("MVDOVastXmlParser", "EVENT = " + eventId + "   URL = " + url + "   OFFSET = " + offset);
    }
}
