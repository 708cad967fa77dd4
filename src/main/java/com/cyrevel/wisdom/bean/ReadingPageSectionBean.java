/*
 * Describes one tappable region of a reading-book page and its audio, and travels between screens
 * as a Parcel. The region is kept as left, top, width and height and turned into a rectangle on
 * demand, while index is the only writable field, so a screen can number the sections it shows.
 */
package com.cyrevel.wisdom.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tappable section of a reading-book page: its rectangle on the 768x1024 design page and
 * the audio it plays. index is its place on the page, set when the page is shown.
 */
public class ReadingPageSectionBean implements Parcelable {
    private String _id = "";
    private String audioUrl = "";
    private float left;
    private float top;
    private float width;
    private float height;
    private int index;

    public ReadingPageSectionBean() {
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSectionId() {
        return _id;
    }

    /**
     * Builds a new RectF on each call from the stored corner and size: left 100, top 200, width 50
     * and height 30 give the rectangle 100,200 to 150,230, still in design-page units.
     */
    public RectF getRectF() {
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.audioUrl);
        dest.writeFloat(this.left);
        dest.writeFloat(this.top);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        // index is written too, so a section passed to another screen keeps its place on the page.
        dest.writeInt(this.index);
    }

    protected ReadingPageSectionBean(Parcel in) {
        this._id = in.readString();
        this.audioUrl = in.readString();
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.index = in.readInt();
    }

    public static final Creator<ReadingPageSectionBean> CREATOR = new Creator<ReadingPageSectionBean>() {
        @Override
        public ReadingPageSectionBean createFromParcel(Parcel source) {
            return new ReadingPageSectionBean(source);
        }

        @Override
        public ReadingPageSectionBean[] newArray(int size) {
            return new ReadingPageSectionBean[size];
        }
    };
}
