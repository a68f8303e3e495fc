/*
 * Rebuilds MVDOVastXmlParser objects from a Parcel through its Parcel constructor, and allocates
 * typed arrays when lists are unparcelled.
 */
package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for MVDOVastXmlParser.
 */
final class VastXmlParserCreator implements Parcelable.Creator<MVDOVastXmlParser> {

    @Override
    public MVDOVastXmlParser createFromParcel(Parcel source) {
        return new MVDOVastXmlParser(source);
    }

    @Override
    public MVDOVastXmlParser[] newArray(int size) {
        return new MVDOVastXmlParser[size];
    }
}
