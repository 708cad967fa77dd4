/*
 * Parcelable achievement record that carries an id, code, title, creation time and a list of
 * AchievementUpgradeBean entries, which are parcelled through that class's CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AchievementInfoBean implements Parcelable{
    private int id;
    private String achieveCode="";
    private String achieveTitle="";
    private String createTime="";
    /**
     * Starts empty, but setUpgradeList(null) can make it null.
     */
    private List<AchievementUpgradeBean> upgradeList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<AchievementUpgradeBean> getUpgradeList() {
        return upgradeList;
    }

    public void setUpgradeList(List<AchievementUpgradeBean> upgradeList) {
        this.upgradeList = upgradeList;
    }

    public AchievementInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every field after the change.
     */
    protected AchievementInfoBean(Parcel in) {
        this.id = in.readInt();
        this.achieveCode = in.readString();
        this.achieveTitle = in.readString();
        this.createTime = in.readString();
        // A null list written by writeTypedList is read back as null rather than as an empty list.
        this.upgradeList = in.createTypedArrayList(AchievementUpgradeBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.achieveCode);
        dest.writeString(this.achieveTitle);
        dest.writeString(this.createTime);
        // Each element is flattened with AchievementUpgradeBean.writeToParcel.
        dest.writeTypedList(this.upgradeList);
    }

    public static final Creator<AchievementInfoBean> CREATOR = new Creator<AchievementInfoBean>() {
        @Override
        public AchievementInfoBean createFromParcel(Parcel source) {
            return new AchievementInfoBean(source);
        }

        @Override
        public AchievementInfoBean[] newArray(int size) {
            return new AchievementInfoBean[size];
        }
    };
}
