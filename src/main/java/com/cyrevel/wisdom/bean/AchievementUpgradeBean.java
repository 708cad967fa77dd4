/*
 * Parcelable record of one upgrade step of an achievement: code, rank, initial and target values,
 * remark and creation time. It is read by AchievementInfoBean when that class rebuilds its upgrade
 * list.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AchievementUpgradeBean implements Parcelable{
    private String achieveCode="";
    /**
     * Integer fields have no initializer and default to 0; the strings default to "".
     */
    private int achieveRank;
    private int initValue;
    private int targetValue;

    private String remark="";
    private String createTime="";

    public AchievementUpgradeBean() {
    }
    public String getAchieveCode() {
        return achieveCode;
    }

    public void setAchieveCode(String achieveCode) {
        this.achieveCode = achieveCode;
    }

    public int getAchieveRank() {
        return achieveRank;
    }

    public void setAchieveRank(int achieveRank) {
        this.achieveRank = achieveRank;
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
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Read order must match writeToParcel exactly, because AchievementInfoBean's typed list relies
     * on this layout for every element.
     */
    protected AchievementUpgradeBean(Parcel in) {
        this.achieveCode = in.readString();
        this.achieveRank = in.readInt();
        this.initValue = in.readInt();
        this.targetValue = in.readInt();
        this.remark = in.readString();
        this.createTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: code, rank, initial, target, remark, creation time.
        dest.writeString(this.achieveCode);
        dest.writeInt(this.achieveRank);
        dest.writeInt(this.initValue);
        dest.writeInt(this.targetValue);
        dest.writeString(this.remark);
        dest.writeString(this.createTime);
    }

    public static final Creator<AchievementUpgradeBean> CREATOR = new Creator<AchievementUpgradeBean>() {
        @Override
        public AchievementUpgradeBean createFromParcel(Parcel source) {
            return new AchievementUpgradeBean(source);
        }

        @Override
        public AchievementUpgradeBean[] newArray(int size) {
            return new AchievementUpgradeBean[size];
        }
    };
}
