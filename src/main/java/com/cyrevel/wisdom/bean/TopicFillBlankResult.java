/*
 * Holds the result for one fill-in blank: the input id, an int flag for whether it is right, and
 * the typed answer. These three values go through a Parcel in the same order, inputId, isRight,
 * answer, in writeToParcel and in the Parcel constructor. No fields have defaults, so the strings
 * stay null until they are set.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicFillBlankResult implements Parcelable{

    private String inputId;//输入ID
    private int isRight;//是否正确
    private String answer;//输入答案

    public String getInputId() {
        return inputId;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inputId);
        dest.writeInt(this.isRight);
        dest.writeString(this.answer);
    }

    public TopicFillBlankResult() {
    }

    /**
     * Reads back in writeToParcel's order; reordering either side would swap the two strings
     * around the int.
     */
    protected TopicFillBlankResult(Parcel in) {
        this.inputId = in.readString();
        this.isRight = in.readInt();
        this.answer = in.readString();
    }

    public static final Creator<TopicFillBlankResult> CREATOR = new Creator<TopicFillBlankResult>() {
        @Override
        public TopicFillBlankResult createFromParcel(Parcel source) {
            return new TopicFillBlankResult(source);
        }

        @Override
        public TopicFillBlankResult[] newArray(int size) {
            return new TopicFillBlankResult[size];
        }
    };
}
