/*
 * Carries one slice of a study-time pie chart between screens as a Parcel. The type, name and
 * seconds have only getters, while percentRate alone has a setter, so the share can be set after
 * the bean is made.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One kind of study (objectType "ebook", "microclass"...) with its total time and its share
 * of all time in percent.
 */
public class PieChartBean implements Parcelable {
    private String objectType = "";
    private String typeName = "";
    private int totalSeconds;
    private int percentRate;

    public PieChartBean() {
    }

    public String getObjectType() {
        return objectType;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public int getPercentRate() {
        return percentRate;
    }

    /**
     * Stores whatever whole number it is given; nothing here checks that it lies in 0 to 100.
     */
    public void setPercentRate(int percentRate) {
        this.percentRate = percentRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings then two ints; the Parcel constructor must read them in this same order, or
        // the seconds would be read back as the percent.
        dest.writeString(this.objectType);
        dest.writeString(this.typeName);
        dest.writeInt(this.totalSeconds);
        dest.writeInt(this.percentRate);
    }

    protected PieChartBean(Parcel in) {
        this.objectType = in.readString();
        this.typeName = in.readString();
        this.totalSeconds = in.readInt();
        this.percentRate = in.readInt();
    }

    public static final Creator<PieChartBean> CREATOR = new Creator<PieChartBean>() {
        @Override
        public PieChartBean createFromParcel(Parcel source) {
            return new PieChartBean(source);
        }

        @Override
        public PieChartBean[] newArray(int size) {
            return new PieChartBean[size];
        }
    };
}
