/*
 * Holds one page of a picture book so a list of pages can be sorted into reading order and passed
 * between screens as a Parcel, writing and reading its three fields in one fixed order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of a picture book in its config (keys as PictureBookDetailBean.ContentListBean: pageNo,
 * imageUrl, mp3Url the page's audio); pages sort by their number.
 */
public class ImageBookPageBean implements Parcelable, Comparable<ImageBookPageBean> {
    private int pageNo;
    private String imageUrl = "";
    private String mp3Url = "";

    public ImageBookPageBean() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    @Override
    public int compareTo(ImageBookPageBean another) {
        // Integer.compare gives page 1 against page 3 a negative result, so sorting puts page 1
        // first; equal page numbers compare as 0 whatever their URLs are.
        return Integer.compare(pageNo, another.pageNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageNo);
        dest.writeString(this.imageUrl);
        dest.writeString(this.mp3Url);
    }

    protected ImageBookPageBean(Parcel in) {
        // Reads back in the order writeToParcel wrote: the int first, then the image and audio
        // strings.
        this.pageNo = in.readInt();
        this.imageUrl = in.readString();
        this.mp3Url = in.readString();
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
