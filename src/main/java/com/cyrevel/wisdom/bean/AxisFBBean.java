/*
 * Parcelable pairing of one AxisFBImageBean with a list of AxisBlankPositionBean entries. Both are
 * written to and read from a Parcel in the same fixed order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AxisFBBean implements Parcelable {
    private AxisFBImageBean image;
    private List<AxisBlankPositionBean> data = new ArrayList<>();

    public AxisFBImageBean getImage() {
        return image;
    }

    public void setImage(AxisFBImageBean image) {
        this.image = image;
    }

    public List<AxisBlankPositionBean> getData() {
        return data;
    }

    public void setData(List<AxisBlankPositionBean> data) {
        this.data = data;
    }

    public AxisFBBean() {
    }

    protected AxisFBBean(Parcel in) {
        // The image is read with its own class loader because readParcelable must find
        // AxisFBImageBean's CREATOR; a null image written by writeParcelable comes back null.
        this.image = in.readParcelable(AxisFBImageBean.class.getClassLoader());
        // Must follow the image read, matching writeToParcel; a null list is returned as null, not
        // empty.
        this.data = in.createTypedArrayList(AxisBlankPositionBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.image, flags);
        dest.writeTypedList(this.data);
    }

    public static final Parcelable.Creator<AxisFBBean> CREATOR = new Parcelable.Creator<AxisFBBean>() {
        @Override
        public AxisFBBean createFromParcel(Parcel source) {
            return new AxisFBBean(source);
        }

        @Override
        public AxisFBBean[] newArray(int size) {
            return new AxisFBBean[size];
        }
    };
}
