/*
 * Holds three int measures of a fluency result (overall score, pause count and speed) and makes
 * them Parcelable so they can be passed between components. writeToParcel and the Parcel
 * constructor must keep the same order (overall, pause, speed), since values are read back by
 * position.
 */
package com.galnerex;

import android.os.Parcel;
import android.os.Parcelable;

public class XSSingFluency implements Parcelable {
    /**
     * 流利度总分
     */
    private int overall;
    /**
     * 停顿次数
     */
    private int pause;
    /**
     * 语速
     */
    private int speed;

    public static final Creator<XSSingFluency> CREATOR = new Creator<XSSingFluency>() {
        @Override
        public XSSingFluency createFromParcel(Parcel source) {
            return new XSSingFluency(source);
        }

        @Override
        public XSSingFluency[] newArray(int size) {
            return new XSSingFluency[size];
        }
    };

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three ints in the order the Parcel constructor reads them; a new field must go at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.overall);
        dest.writeInt(this.pause);
        dest.writeInt(this.speed);
    }

    public XSSingFluency() {
    }

    protected XSSingFluency(Parcel in) {
        this.overall = in.readInt();
        this.pause = in.readInt();
        this.speed = in.readInt();
    }

}
