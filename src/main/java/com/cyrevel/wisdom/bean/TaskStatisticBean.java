/*
 * Carries a list of topic modules and an overall correct rate between components as a Parcelable.
 * The list starts empty and the rate starts at 0. The Parcel constructor reads the typed list
 * first and then the double, matching the order writeToParcel writes them. Rebuilding each module
 * relies on TopicModelBean.CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TaskStatisticBean implements Parcelable {

    private List<TopicModelBean> modelList= new ArrayList<>();
    private double correctRate=0d;

    public TaskStatisticBean() {
    }

    public List<TopicModelBean> getModelList() {
        return modelList;
    }

    public void setModelList(List<TopicModelBean> modelList) {
        this.modelList = modelList;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(double correctRate) {
        this.correctRate = correctRate;
    }

    /**
     * The read order must match writeToParcel; swapping the two reads would decode the list bytes
     * as the double.
     */
    protected TaskStatisticBean(Parcel in) {
        modelList = in.createTypedArrayList(TopicModelBean.CREATOR);
        correctRate = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(modelList);
        dest.writeDouble(correctRate);
    }

    public static final Parcelable.Creator<TaskStatisticBean> CREATOR = new Parcelable.Creator<TaskStatisticBean>() {

        @Override
        public TaskStatisticBean createFromParcel(Parcel source) {
            return new TaskStatisticBean(source);
        }

        @Override
        public TaskStatisticBean[] newArray(int size) {
            return new TaskStatisticBean[size];
        }

    };
}
