/*
 * Carries one int that picks between showing and hiding translations, and survives a Parcel round
 * trip as a single int.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shows (what 1) or hides (what 0) the translation of oral topics.
 */
public class OralTranslateEventMessage implements Parcelable {
    private int what = 0;

    /**
     * The code is stored unchecked, so values other than 0 and 1 reach receivers unchanged.
     */
    public OralTranslateEventMessage(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written; the Parcel constructor reads it back with readInt.
        dest.writeInt(this.what);
    }

    protected OralTranslateEventMessage(Parcel in) {
        this.what = in.readInt();
    }

    public static final Creator<OralTranslateEventMessage> CREATOR = new Creator<OralTranslateEventMessage>() {
        @Override
        public OralTranslateEventMessage createFromParcel(Parcel source) {
            return new OralTranslateEventMessage(source);
        }

        @Override
        public OralTranslateEventMessage[] newArray(int size) {
            return new OralTranslateEventMessage[size];
        }
    };
}
