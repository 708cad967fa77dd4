/*
 * Parcelable level entry for an achievement: code, title, rank and three integer values (current,
 * initial, target). It is copied field by field to and from a Parcel.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AchievementLevelBean implements Parcelable{
    /**
     * Strings default to "" and integers to 0, so a bean built with the no-arg constructor never
     * has null strings until a setter or parcel supplies them.
     */
    private String achieveCode="";
    private String achieveTitle="";
    private int achieveRank=0;
    private int currValue=0;
    private int initValue=0;
    private int targetValue=0;

    public String getAchieveCode() {
        return achieveCode;
    }

    public void setAchieveCode(String achieveCode) {
        this.achieveCode = achieveCode;
    }

    public String getAchieveTitle() {
        return achieveTitle;
    }

    public void setAchieveTitle(String achieveTitle) {
        this.achieveTitle = achieveTitle;
    }

    public int getAchieveRank() {
        return achieveRank;
    }

    public void setAchieveRank(int achieveRank) {
        this.achieveRank = achieveRank;
    }

    public int getCurrValue() {
        return currValue;
    }

    public void setCurrValue(int currValue) {
        this.currValue = currValue;
    }

    public int getInitValue() {
        return initValue;
    }

    public void setInitValue(int initValue) {
        this.initValue = initValue;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public AchievementLevelBean() {
    }

    /**
     * Field order here must mirror writeToParcel: two strings, then rank, current, initial and
     * target as ints.
     */
    protected AchievementLevelBean(Parcel in) {
        this.achieveCode = in.readString();
        this.achieveTitle = in.readString();
        this.achieveRank = in.readInt();
        this.currValue = in.readInt();
        this.initValue = in.readInt();
        this.targetValue = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order: code, title, rank, current, initial, target. The constructor above reads
        // them back in the same order.
        dest.writeString(this.achieveCode);
        dest.writeString(this.achieveTitle);
        dest.writeInt(this.achieveRank);
        dest.writeInt(this.currValue);
        dest.writeInt(this.initValue);
        dest.writeInt(this.targetValue);
    }

    /**
     * Used by Parcel readers and by Intent extras to rebuild instances and arrays of this type.
     */
    public static final Creator<AchievementLevelBean> CREATOR = new Creator<AchievementLevelBean>() {
        @Override
        public AchievementLevelBean createFromParcel(Parcel source) {
            return new AchievementLevelBean(source);
        }

        @Override
        public AchievementLevelBean[] newArray(int size) {
            return new AchievementLevelBean[size];
        }
    };
}
