/*
 * Reports reading-book state as an int code paired with either a text or an ImageBookConfigBean,
 * and can be parceled. Each constructor fills only one of the two payloads: the text constructor
 * leaves the config null, and the config constructor leaves the message as "". Receivers must
 * choose the payload by what and check the config for null before they use it.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrevel.wisdom.bean.ImageBookConfigBean;

/**
 * State of the reading book: its loaded configuration (what 0), an error text (what -1), or the
 * audio state (what 1, 2, 3).
 */
public class ReadingBookEventMessage implements Parcelable {
    private int what = 0;
    private String message = "";
    private ImageBookConfigBean imageBookConfigBean;

    public ReadingBookEventMessage(String message, int what) {
        this.message = message;
        this.what = what;
    }

    public ReadingBookEventMessage(ImageBookConfigBean imageBookConfigBean, int what) {
        this.imageBookConfigBean = imageBookConfigBean;
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    public String getMessage() {
        return message;
    }

    public ImageBookConfigBean getImageBookConfigBean() {
        return imageBookConfigBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.what);
        dest.writeString(this.message);
        // writeParcelable records the config's class name before its data, and writes a null
        // marker when the config is null, so a text-only message still parcels.
        dest.writeParcelable(this.imageBookConfigBean, flags);
    }

    protected ReadingBookEventMessage(Parcel in) {
        this.what = in.readInt();
        this.message = in.readString();
        // Uses the config class's own loader so that the recorded class and its CREATOR can be
        // resolved when the message is read back.
        this.imageBookConfigBean = in.readParcelable(ImageBookConfigBean.class.getClassLoader());
    }

    public static final Creator<ReadingBookEventMessage> CREATOR = new Creator<ReadingBookEventMessage>() {
        @Override
        public ReadingBookEventMessage createFromParcel(Parcel source) {
            return new ReadingBookEventMessage(source);
        }

        @Override
        public ReadingBookEventMessage[] newArray(int size) {
            return new ReadingBookEventMessage[size];
        }
    };
}
