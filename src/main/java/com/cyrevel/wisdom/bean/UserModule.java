/*
 * Keeps the signed-in user's profile, school and class details and a list of ClassInfoBean
 * entries, and lets them travel between Android components as a Parcelable. A Parcel is read back
 * by position with no field names, so writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. CREATOR is what the platform calls to rebuild an instance on the
 * receiving side. Only seven text fields have setters, so the rest are set only through the Parcel
 * constructor or by code that writes the fields directly.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, filled by Gson from the login answer's data and kept as JSON in the
 * "user" preferences. A UserModule built with no user has userId -999 and is not logged in.
 */
public class UserModule implements Parcelable {
    /**
     * -999 is the one value isLogin treats as "no user"; any other id, including 0 or another
     * negative number, counts as logged in.
     */
    private int userId = -999;
    private String token = "";
    private String userType = "";
    private String userName = "";
    private String userCode = "";
    private String userEngName = "";
    private String userSex = "";
    private String signature = "";
    private String logoUrl = "";
    private String mobile = "";
    private int mobileStatus;
    private String idno = "";
    private String xjh = "";
    private int schoolId;
    private String schoolName = "";
    private int classId;
    private String className = "";
    private int grade;
    private int isClassManage;
    private int isVip;
    private String endTime = "";
    private String userSource = "";
    /**
     * Starts empty rather than null, but the Parcel constructor replaces it with the list that
     * createTypedArrayList returns.
     */
    private List<ClassInfoBean> classInfoList = new ArrayList<>();

    /**
     * Leaves every field at its default, so a fresh instance reports isLogin() as false.
     */
    public UserModule() {
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserEngName() {
        return userEngName;
    }

    public void setUserEngName(String userEngName) {
        this.userEngName = userEngName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getXjh() {
        return xjh;
    }

    public void setXjh(String xjh) {
        this.xjh = xjh;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getGrade() {
        return grade;
    }

    public int getIsClassManage() {
        return isClassManage;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUserSource() {
        return userSource;
    }

    /**
     * Returns the held list itself, so adding or removing entries through it changes this user's
     * list.
     */
    public List<ClassInfoBean> getClassInfoList() {
        return classInfoList;
    }

    /**
     * True once a user has been stored: the id stays -999 until the login answer fills it.
     */
    public boolean isLogin() {
        return userId != -999;
    }

    @Override
    public int describeContents() {
        // 0 means the written data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads the values back in exactly
        // this sequence, so a new field must go in at the same position in both places, or every
        // later field is read into the wrong slot.
        dest.writeInt(this.userId);
        dest.writeString(this.token);
        dest.writeString(this.userType);
        dest.writeString(this.userName);
        dest.writeString(this.userCode);
        dest.writeString(this.userEngName);
        dest.writeString(this.userSex);
        dest.writeString(this.signature);
        dest.writeString(this.logoUrl);
        dest.writeString(this.mobile);
        dest.writeInt(this.mobileStatus);
        dest.writeString(this.idno);
        dest.writeString(this.xjh);
        dest.writeInt(this.schoolId);
        dest.writeString(this.schoolName);
        dest.writeInt(this.classId);
        dest.writeString(this.className);
        dest.writeInt(this.grade);
        dest.writeInt(this.isClassManage);
        dest.writeInt(this.isVip);
        dest.writeString(this.endTime);
        dest.writeString(this.userSource);
        // Writes the list size and then each ClassInfoBean through its own writeToParcel;
        // createTypedArrayList with ClassInfoBean.CREATOR undoes this on read.
        dest.writeTypedList(this.classInfoList);
    }

    protected UserModule(Parcel in) {
        this.userId = in.readInt();
        // These assignments overwrite the "" initializers, so a text written as null comes back as
        // null rather than "".
        this.token = in.readString();
        this.userType = in.readString();
        this.userName = in.readString();
        this.userCode = in.readString();
        this.userEngName = in.readString();
        this.userSex = in.readString();
        this.signature = in.readString();
        this.logoUrl = in.readString();
        this.mobile = in.readString();
        this.mobileStatus = in.readInt();
        this.idno = in.readString();
        this.xjh = in.readString();
        this.schoolId = in.readInt();
        this.schoolName = in.readString();
        this.classId = in.readInt();
        this.className = in.readString();
        this.grade = in.readInt();
        this.isClassManage = in.readInt();
        this.isVip = in.readInt();
        this.endTime = in.readString();
        this.userSource = in.readString();
        this.classInfoList = in.createTypedArrayList(ClassInfoBean.CREATOR);
    }

    /**
     * The platform looks up this static field by name when it unparcels, for example from Intent
     * extras or a Bundle; newArray gives typed arrays their size.
     */
    public static final Creator<UserModule> CREATOR = new Creator<UserModule>() {
        @Override
        public UserModule createFromParcel(Parcel source) {
            return new UserModule(source);
        }

        @Override
        public UserModule[] newArray(int size) {
            return new UserModule[size];
        }
    };
}
