/*
 * Holds one class of a classify topic: its id, its display name and the options the student has
 * placed in it. TopicBean clears and refills that option list from a stored answer, reads it to
 * build the answer text, and compares it class by class with an accepted placement. The three
 * fields go through a Parcel in one fixed order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A class (group) of a classify topic with the options placed in it.
 */
public class TopicClassBean implements Parcelable {
    /**
     * Matched against the class ids in stored and accepted classify answers.
     */
    private String classId = "";
    private String className = "";
    /**
     * Refilled with options taken from the topic's optionList.
     */
    private List<TopicOptionBean> optionList = new ArrayList<>();

    public TopicClassBean() {
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public List<TopicOptionBean> getOptionList() {
        return optionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        dest.writeString(this.classId);
        dest.writeString(this.className);
        dest.writeTypedList(this.optionList);
    }

    protected TopicClassBean(Parcel in) {
        this.classId = in.readString();
        this.className = in.readString();
        this.optionList = in.createTypedArrayList(TopicOptionBean.CREATOR);
    }

    public static final Creator<TopicClassBean> CREATOR = new Creator<TopicClassBean>() {
        @Override
        public TopicClassBean createFromParcel(Parcel source) {
            return new TopicClassBean(source);
        }

        @Override
        public TopicClassBean[] newArray(int size) {
            return new TopicClassBean[size];
        }
    };
}
