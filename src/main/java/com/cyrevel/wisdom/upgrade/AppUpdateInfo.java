/*
 * Holds the four version-check fields and carries them between components as a Parcelable. Fields
 * the answer leaves out keep their empty-string or 0 defaults.
 */
package com.cyrevel.wisdom.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's answer to hyun/auth/checkVersion (its "result" object), filled by Gson.
 * forceUpgrade 1 means the update may not be skipped; remark holds the APK address.
 */
public class AppUpdateInfo implements Parcelable {

    private String appVersion = "";
    private String appDesc = "";
    private int forceUpgrade = 0;
    private String remark = "";

    public AppUpdateInfo() {
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Reads in the order writeToParcel writes: version, description, force flag, remark. Changing
     * one order without the other mixes the fields up.
     */
    protected AppUpdateInfo(Parcel in) {
        appVersion = in.readString();
        appDesc = in.readString();
        forceUpgrade = in.readInt();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersion);
        dest.writeString(appDesc);
        dest.writeInt(forceUpgrade);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        // 0, because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
