/*
 * Holds a student of a class with avatar, status, record state and correct rate, plus an isChecked
 * flag for picking students. Only userId, userName and className carry @Expose, so a Gson instance
 * built with excludeFieldsWithoutExposeAnnotation writes just those three. The Parcel, on the
 * other hand, carries every field, the flag included.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A student of a class, with the state of the student's record for a task. userId, userName
 * and className are the fields sent when a teacher posts homework to chosen students.
 */
public class HKStudentBean implements Parcelable {
    @Expose
    private int userId;
    @Expose
    private String userName = "";
    @Expose
    private String className = "";
    private String logoUrl = "";
    private int status;
    private int recordStatus;
    private double correctRate;
    private boolean isChecked = false;

    public HKStudentBean() {
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.className);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.recordStatus);
        dest.writeDouble(this.correctRate);
        // The flag goes as one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected HKStudentBean(Parcel in) {
        this.userId = in.readInt();
        this.userName = in.readString();
        this.className = in.readString();
        this.logoUrl = in.readString();
        this.status = in.readInt();
        this.recordStatus = in.readInt();
        this.correctRate = in.readDouble();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<HKStudentBean> CREATOR = new Creator<HKStudentBean>() {
        @Override
        public HKStudentBean createFromParcel(Parcel source) {
            return new HKStudentBean(source);
        }

        @Override
        public HKStudentBean[] newArray(int size) {
            return new HKStudentBean[size];
        }
    };
}
