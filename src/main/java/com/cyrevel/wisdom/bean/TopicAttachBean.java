/*
 * Holds one piece of a topic's stem, its kind with a link and text, and lets it pass between
 * screens as a Parcel; the fields have getters only.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A part of a topic's stem: text, image or audio.
 */
public class TopicAttachBean implements Parcelable {
    private String attachType = "";
    private String url = "";
    private String text = "";

    public TopicAttachBean() {
    }

    public String getAttachType() {
        return attachType;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings in a fixed order; the Parcel constructor reads them back in the same
        // order, and since all three share one type, a swap on one side would go unnoticed and put
        // the link into the text.
        dest.writeString(this.attachType);
        dest.writeString(this.url);
        dest.writeString(this.text);
    }

    protected TopicAttachBean(Parcel in) {
        this.attachType = in.readString();
        this.url = in.readString();
        this.text = in.readString();
    }

    public static final Creator<TopicAttachBean> CREATOR = new Creator<TopicAttachBean>() {
        @Override
        public TopicAttachBean createFromParcel(Parcel source) {
            return new TopicAttachBean(source);
        }

        @Override
        public TopicAttachBean[] newArray(int size) {
            return new TopicAttachBean[size];
        }
    };
}
