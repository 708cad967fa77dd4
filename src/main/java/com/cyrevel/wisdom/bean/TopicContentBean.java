/*
 * Describes one inserted part of a topic text: its kind, a URL for an image and, for a blank,
 * which keyboard to show. Its three string fields go through a Parcel in one fixed order, and no
 * other logic is attached to it.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What stands at one "$##$" mark of a topic text: an image, a blank (with the keyboard it
 * takes, "number" for the maths keyboard) or text.
 */
public class TopicContentBean implements Parcelable {
    private String type = "";
    private String url = "";
    /**
     * Keyboard choice for a blank. The spelling is kept as it stands.
     */
    private String keyboradType = "";

    public TopicContentBean() {
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getKeyboradType() {
        return keyboradType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.keyboradType);
    }

    protected TopicContentBean(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        this.keyboradType = in.readString();
    }

    public static final Creator<TopicContentBean> CREATOR = new Creator<TopicContentBean>() {
        @Override
        public TopicContentBean createFromParcel(Parcel source) {
            return new TopicContentBean(source);
        }

        @Override
        public TopicContentBean[] newArray(int size) {
            return new TopicContentBean[size];
        }
    };
}
