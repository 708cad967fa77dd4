/*
 * Carries one unit of a book, made up of its start page, name and id, between components as a
 * Parcelable. The id is kept in a field named _id but read and set through getUnitId and
 * setUnitId.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadingUnitBean implements Parcelable {

    private int startPage;
    private String name;
    private String _id;

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitId() {
        return _id;
    }

    public void setUnitId(String unitId) {
        this._id = unitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.startPage);
        dest.writeString(this.name);
        dest.writeString(this._id);
    }

    public ReadingUnitBean() {
    }

    protected ReadingUnitBean(Parcel in) {
        this.startPage = in.readInt();
        this.name = in.readString();
        this._id = in.readString();
    }

    public static final Creator<ReadingUnitBean> CREATOR = new Creator<ReadingUnitBean>() {
        @Override
        public ReadingUnitBean createFromParcel(Parcel source) {
            return new ReadingUnitBean(source);
        }

        @Override
        public ReadingUnitBean[] newArray(int size) {
            return new ReadingUnitBean[size];
        }
    };
}
