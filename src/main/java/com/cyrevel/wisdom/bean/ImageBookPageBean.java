package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of a picture book; pages sort by their number.
 */
public class ImageBookPageBean implements Parcelable, Comparable<ImageBookPageBean> {
    private int pageNum;
    private String imageUrl = "";

    public ImageBookPageBean() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int compareTo(ImageBookPageBean another) {
        return Integer.compare(pageNum, another.pageNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageNum);
        dest.writeString(this.imageUrl);
    }

    protected ImageBookPageBean(Parcel in) {
        this.pageNum = in.readInt();
        this.imageUrl = in.readString();
    }

    public static final Creator<ImageBookPageBean> CREATOR = new Creator<ImageBookPageBean>() {
        @Override
        public ImageBookPageBean createFromParcel(Parcel source) {
            return new ImageBookPageBean(source);
        }

        @Override
        public ImageBookPageBean[] newArray(int size) {
            return new ImageBookPageBean[size];
        }
    };
}
