package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable ad configuration holding a name and an enabled flag.
 */
class LVDOAdConfig implements Parcelable {

    private String adConfigName;
    private boolean isEnabled = false;

    /**
     * Parcelable lookup needs a static field named exactly CREATOR.
     */
    public static final Parcelable.Creator<LVDOAdConfig> CREATOR = new LVDOAdConfigCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: string first, then
        // one byte.
        dest.writeString(adConfigName);
        dest.writeByte((byte) (isEnabled ? 1 : 0)); // if isEnabled == true, byte == 1
    }

    LVDOAdConfig(Parcel in) {
        adConfigName = in.readString();
        isEnabled = in.readByte() != 0; // == 0 constructs false
    }
}
