/*
 * Holds one column of the self-test chart: its label, its count, and the season, month and week it
 * covers. It is parcelled between screens. Every field has only a getter, and within this class
 * they are assigned only by the Parcel constructor.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of the self-test chart: its x-axis label, the count, and the season, month and
 * week it stands for.
 */
public class ColumnChartBean implements Parcelable {
    private String xAxis = "";
    private int selfCount;
    private int season;
    private int month;
    private int week;

    public ColumnChartBean() {
    }

    public String getxAxis() {
        return xAxis;
    }

    public int getSelfCount() {
        return selfCount;
    }

    public int getSeason() {
        return season;
    }

    public int getMonth() {
        return month;
    }

    public int getWeek() {
        return week;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: xAxis, then selfCount, season,
        // month, week. Swapping two ints would not raise an error, but it would put a value into
        // the wrong field.
        dest.writeString(this.xAxis);
        dest.writeInt(this.selfCount);
        dest.writeInt(this.season);
        dest.writeInt(this.month);
        dest.writeInt(this.week);
    }

    protected ColumnChartBean(Parcel in) {
        this.xAxis = in.readString();
        this.selfCount = in.readInt();
        this.season = in.readInt();
        this.month = in.readInt();
        this.week = in.readInt();
    }

    public static final Creator<ColumnChartBean> CREATOR = new Creator<ColumnChartBean>() {
        @Override
        public ColumnChartBean createFromParcel(Parcel source) {
            return new ColumnChartBean(source);
        }

        @Override
        public ColumnChartBean[] newArray(int size) {
            return new ColumnChartBean[size];
        }
    };
}
