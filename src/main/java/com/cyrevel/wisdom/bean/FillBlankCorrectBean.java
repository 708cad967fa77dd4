/*
 * Holds an answerSort string and a list of SingleFBCorrectBean entries, and carries both through
 * an Android Parcel: the string is written first, then the typed list, and the Parcel constructor
 * reads them back in that order through CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FillBlankCorrectBean implements Parcelable {
    private String answerSort = "";
    /**
     * Starts as an empty list, so it is not null until setData replaces it; setData keeps the
     * caller's reference, not a copy.
     */
    private List<SingleFBCorrectBean> data = new ArrayList<>();

    public FillBlankCorrectBean() {
    }

    public String getAnswerSort() {
        return answerSort;
    }

    public void setAnswerSort(String answerSort) {
        this.answerSort = answerSort;
    }

    public List<SingleFBCorrectBean> getData() {
        return data;
    }

    public void setData(List<SingleFBCorrectBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.answerSort);
        // writeTypedList requires SingleFBCorrectBean elements; the constructor below rebuilds
        // them with that class's CREATOR, so both sides must keep this order.
        dest.writeTypedList(this.data);
    }

    protected FillBlankCorrectBean(Parcel in) {
        this.answerSort = in.readString();
        this.data = in.createTypedArrayList(SingleFBCorrectBean.CREATOR);
    }

    public static final Creator<FillBlankCorrectBean> CREATOR = new Creator<FillBlankCorrectBean>() {
        @Override
        public FillBlankCorrectBean createFromParcel(Parcel source) {
            return new FillBlankCorrectBean(source);
        }

        @Override
        public FillBlankCorrectBean[] newArray(int size) {
            return new FillBlankCorrectBean[size];
        }
    };
}
