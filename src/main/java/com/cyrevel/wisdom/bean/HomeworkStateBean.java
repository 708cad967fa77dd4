/*
 * Pairs an integer homework state with a list of HKStudentBean and exposes both as one flat
 * sequence for list-style display: position 0 is the bean itself and each later position is a
 * student. It also travels through a Parcel, with the state written first and then the typed
 * student list.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeworkStateBean implements Parcelable {

    /**
     * Stays -1 until the int constructor or the setter assigns a value.
     */
    private int homeworkState = -1;
    private List<HKStudentBean> studentList = new ArrayList<>();

    public HomeworkStateBean() {
    }

    public HomeworkStateBean(int homeworkState) {
        this.homeworkState = homeworkState;
    }

    public int getHomeworkState() {
        return homeworkState;
    }

    public void setHomeworkState(int homeworkState) {
        this.homeworkState = homeworkState;
    }

    public List<HKStudentBean> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<HKStudentBean> studentList) {
        this.studentList = studentList;
    }


    /**
     * Position 0 returns this object; any position p > 0 returns studentList.get(p - 1), so with
     * three students position 2 yields the second student. A negative position, or one above
     * getItemCount() - 1, makes the list lookup throw.
     */
    public Object getItem(int pPosition) {
        if (pPosition == 0) {
            return this;
        } else {
            return studentList.get(pPosition - 1);
        }
    }

    /**
     * One more than the student count, to make room for the leading entry; an empty list still
     * gives 1.
     */
    public int getItemCount() {
        return studentList.size() + 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.homeworkState);
        dest.writeTypedList(this.studentList);
    }

    protected HomeworkStateBean(Parcel in) {
        this.homeworkState = in.readInt();
        this.studentList = in.createTypedArrayList(HKStudentBean.CREATOR);
    }

    public static final Creator<HomeworkStateBean> CREATOR = new Creator<HomeworkStateBean>() {
        @Override
        public HomeworkStateBean createFromParcel(Parcel source) {
            return new HomeworkStateBean(source);
        }

        @Override
        public HomeworkStateBean[] newArray(int size) {
            return new HomeworkStateBean[size];
        }
    };
}
