package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pair of a match topic: the left option (source) and the right option (target), and for a
 * student's pair whether it is right ("1") or wrong ("0"). In a drag topic target is the
 * option at that place of the right order.
 */
public class MatchCorrectBean implements Parcelable {
    private String source = "";
    private String target = "";
    private String isCorrect = "";

    public MatchCorrectBean() {
    }

    public MatchCorrectBean(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeString(this.isCorrect);
    }

    protected MatchCorrectBean(Parcel in) {
        this.source = in.readString();
        this.target = in.readString();
        this.isCorrect = in.readString();
    }

    public static final Creator<MatchCorrectBean> CREATOR = new Creator<MatchCorrectBean>() {
        @Override
        public MatchCorrectBean createFromParcel(Parcel source) {
            return new MatchCorrectBean(source);
        }

        @Override
        public MatchCorrectBean[] newArray(int size) {
            return new MatchCorrectBean[size];
        }
    };
}
