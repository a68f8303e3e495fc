/*
 * Rebuilds LVDOAdConfig objects from a Parcel through LVDOAdConfig's Parcel constructor, and sizes
 * arrays for bulk unparceling.
 */
package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for LVDOAdConfig.
 */
final class LVDOAdConfigCreator implements Parcelable.Creator<LVDOAdConfig> {

    @Override
    public LVDOAdConfig createFromParcel(Parcel source) {
        return new LVDOAdConfig(source);
    }

    @Override
    public LVDOAdConfig[] newArray(int size) {
        return new LVDOAdConfig[size];
    }
}
