/*
 * Pairs a class id with the list of option ids that belong in it and lets the pair pass between
 * screens as a Parcel.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One class of a classify answer with the ids of the options that belong in it.
 */
public class SingleClassifyCorrectBean implements Parcelable {
    private String classId = "";
    private List<String> optionId = new ArrayList<>();

    public SingleClassifyCorrectBean() {
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to the caller's list show up in
     * this bean.
     */
    public SingleClassifyCorrectBean(String classId, List<String> optionId) {
        this.classId = classId;
        this.optionId = optionId;
    }

    public String getClassId() {
        return classId;
    }

    public List<String> getOptionId() {
        return optionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        // The ids go as a string list after the class id; createStringArrayList in the Parcel
        // constructor reads them back into a new ArrayList.
        dest.writeStringList(this.optionId);
    }

    protected SingleClassifyCorrectBean(Parcel in) {
        this.classId = in.readString();
        this.optionId = in.createStringArrayList();
    }

    public static final Creator<SingleClassifyCorrectBean> CREATOR = new Creator<SingleClassifyCorrectBean>() {
        @Override
        public SingleClassifyCorrectBean createFromParcel(Parcel source) {
            return new SingleClassifyCorrectBean(source);
        }

        @Override
        public SingleClassifyCorrectBean[] newArray(int size) {
            return new SingleClassifyCorrectBean[size];
        }
    };
}
