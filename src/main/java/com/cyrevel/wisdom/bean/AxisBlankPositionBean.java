/*
 * Holds where one blank sits on an axis image and how big it is, as fractions of the image size
 * rather than pixels, and carries the four values between Android components through a Parcel. The
 * parcel holds bare doubles with no names, so writeToParcel and the Parcel constructor must keep
 * the same x, y, w, h order; a swap would not fail but would move a blank.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Place and size of one blank on an axis image, as fractions of the image width and height.
 */
public class AxisBlankPositionBean implements Parcelable {
    /**
     * Left edge as a fraction of the image width; for example, x 0.25 on an 800 px wide image is
     * 200 px. Within this class, only the parcel constructor assigns these four fields.
     */
    private double x;
    private double y;
    private double w;
    private double h;

    public AxisBlankPositionBean() {
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getW() {
        return w;
    }

    public double getH() {
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeDouble(this.w);
        dest.writeDouble(this.h);
    }

    protected AxisBlankPositionBean(Parcel in) {
        this.x = in.readDouble();
        this.y = in.readDouble();
        this.w = in.readDouble();
        this.h = in.readDouble();
    }

    public static final Creator<AxisBlankPositionBean> CREATOR = new Creator<AxisBlankPositionBean>() {
        @Override
        public AxisBlankPositionBean createFromParcel(Parcel source) {
            return new AxisBlankPositionBean(source);
        }

        @Override
        public AxisBlankPositionBean[] newArray(int size) {
            return new AxisBlankPositionBean[size];
        }
    };
}
