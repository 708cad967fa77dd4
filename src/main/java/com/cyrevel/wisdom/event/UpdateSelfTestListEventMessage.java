/*
 * Holds one int code for a reload request, parceled as a single writeInt that the Parcel
 * constructor matches with a single readInt.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the self-test lists to reload.
 */
public class UpdateSelfTestListEventMessage implements Parcelable {
    private int what = 0;

    /**
     * Stores the code unchecked; this class attaches no meaning to any value.
     */
    public UpdateSelfTestListEventMessage(int what) {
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
        dest.writeInt(this.what);
    }

    protected UpdateSelfTestListEventMessage(Parcel in) {
        this.what = in.readInt();
    }

    public static final Creator<UpdateSelfTestListEventMessage> CREATOR = new Creator<UpdateSelfTestListEventMessage>() {
        @Override
        public UpdateSelfTestListEventMessage createFromParcel(Parcel source) {
            return new UpdateSelfTestListEventMessage(source);
        }

        @Override
        public UpdateSelfTestListEventMessage[] newArray(int size) {
            return new UpdateSelfTestListEventMessage[size];
        }
    };
}
