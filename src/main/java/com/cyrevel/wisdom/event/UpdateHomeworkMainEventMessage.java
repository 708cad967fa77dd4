/*
 * Wraps one int code for a reload request; as a Parcelable it writes that int and reads it back in
 * the Parcel constructor, with no other state.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the homework lists to reload.
 */
public class UpdateHomeworkMainEventMessage implements Parcelable {
    private int what = 0;

    /**
     * The code is stored as passed, with no range check.
     */
    public UpdateHomeworkMainEventMessage(int what) {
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

    protected UpdateHomeworkMainEventMessage(Parcel in) {
        this.what = in.readInt();
    }

    public static final Creator<UpdateHomeworkMainEventMessage> CREATOR = new Creator<UpdateHomeworkMainEventMessage>() {
        @Override
        public UpdateHomeworkMainEventMessage createFromParcel(Parcel source) {
            return new UpdateHomeworkMainEventMessage(source);
        }

        @Override
        public UpdateHomeworkMainEventMessage[] newArray(int size) {
            return new UpdateHomeworkMainEventMessage[size];
        }
    };
}
