/*
 * Holds one entry of the class dynamics list with its author, avatar, type, topic, text, time and
 * attachments, and is parcelled when passed between screens. Attachments arrive as a single
 * string, attachUrl, and become AttachBean items only when initAttachBeanList is called. Until
 * then, getAttachBeanList returns the empty list set at construction. logoUrl and pageNo are the
 * only fields with setters.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An event of the class dynamics list ("normal", "topic" or "system").
 */
public class EventBriefBean implements Parcelable {
    private int id;
    private int userId;
    private String userName = "";
    private String logoUrl = "";
    private String eventType = "";
    private String topic = "";
    private String content = "";
    private String createTime = "";
    private String attachUrl = "";
    /**
     * initAttachBeanList builds this from attachUrl and assigns a new list rather than filling
     * this one. A reference taken earlier from getAttachBeanList therefore keeps the old contents,
     * and each call rebuilds from the current attachUrl instead of adding to the earlier result.
     */
    private List<AttachBean> attachBeanList = new ArrayList<>();
    /**
     * Within this class, it is written only by setPageNo and the parcel, and read only by its
     * getter and writeToParcel.
     */
    private int pageNo;

    public EventBriefBean() {
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEventType() {
        return eventType;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<AttachBean> getAttachBeanList() {
        return attachBeanList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Builds attachBeanList from attachUrl (see CommonUtils.getAttachBeanList).
     */
    public void initAttachBeanList() {
        attachBeanList = CommonUtils.getAttachBeanList(attachUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.logoUrl);
        dest.writeString(this.eventType);
        dest.writeString(this.topic);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
        dest.writeString(this.attachUrl);
        // Written after attachUrl and read back in the same slot, so the attachments already built
        // survive the parcel without a second call to initAttachBeanList.
        dest.writeTypedList(this.attachBeanList);
        dest.writeInt(this.pageNo);
    }

    protected EventBriefBean(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.logoUrl = in.readString();
        this.eventType = in.readString();
        this.topic = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
        this.attachUrl = in.readString();
        this.attachBeanList = in.createTypedArrayList(AttachBean.CREATOR);
        this.pageNo = in.readInt();
    }

    public static final Creator<EventBriefBean> CREATOR = new Creator<EventBriefBean>() {
        @Override
        public EventBriefBean createFromParcel(Parcel source) {
            return new EventBriefBean(source);
        }

        @Override
        public EventBriefBean[] newArray(int size) {
            return new EventBriefBean[size];
        }
    };
}
