/*
 * Rebuilds Tracking objects from a Parcel through Tracking's Parcel constructor, and allocates
 * typed arrays when lists are unparcelled.
 */
package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Tracking.
 */
final class TrackingCreator implements Parcelable.Creator<Tracking> {

    @Override
    public Tracking createFromParcel(Parcel source) {
        return new Tracking(source);
    }

    @Override
    public Tracking[] newArray(int size) {
        return new Tracking[size];
    }
}
