/*
 * Carries one push message's fields from the push receiver to the home activities. Gson fills it
 * from the push's custom JSON, starting from the no-argument constructor. It then travels inside
 * an Intent as a Parcelable: writeToParcel writes it, and CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.qq.xg.push;

import android.os.Parcel;
import android.os.Parcelable;

public class QQMessageBean implements Parcelable {
    /**
     * When the JSON lacks a key, the field keeps these initial values (-1 or an empty string),
     * because Gson starts from the no-argument constructor.
     */
    private String pushType = "";
    private int id = -1;
    private String imgUrl = "";
    private String linkUrl = "";
    private String title = "";
    private int objectId = -1;
    private String orientation = "";
    private boolean hasPop = false;

    public QQMessageBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together.
     */
    protected QQMessageBean(Parcel in) {
        pushType = in.readString();
        id = in.readInt();
        imgUrl = in.readString();
        linkUrl = in.readString();
        title = in.readString();
        objectId = in.readInt();
        orientation = in.readString();
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        hasPop = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<QQMessageBean> CREATOR = new Creator<QQMessageBean>() {
        @Override
        public QQMessageBean createFromParcel(Parcel in) {
            return new QQMessageBean(in);
        }

        @Override
        public QQMessageBean[] newArray(int size) {
            return new QQMessageBean[size];
        }
    };

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public boolean isHasPop() {
        return hasPop;
    }

    public void setHasPop(boolean hasPop) {
        this.hasPop = hasPop;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushType);
        dest.writeInt(id);
        dest.writeString(imgUrl);
        dest.writeString(linkUrl);
        dest.writeString(title);
        dest.writeInt(objectId);
        dest.writeString(orientation);
        dest.writeByte((byte) (hasPop ? 1 : 0));
    }
}
