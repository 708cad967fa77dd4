/*
 * Holds the correct answer for one fill-in-the-blank item: its index, the expected content for
 * each blank, matching descriptive text, and whether the blanks may be matched in any order. The
 * defaults mark a bean not yet filled, with an answerId of -1 and two empty arrays. The Parcel
 * methods carry these four values in a fixed order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleFBCorrectBean implements Parcelable {
    // 答案编号（从0开始）
    private int answerId = -1;
    // 答案（数组形式，数组长度为1代表问题是单空，数组长度大于1代表问题是多空）
    private String[] answerContent = new String[0];
    // 答案文字描述（数组形式）
    private String[] answerText = new String[0];
    // 是否无序
    private boolean isUnsort = false;

    public SingleFBCorrectBean() {
    }

    public boolean isUnsort() {
        return isUnsort;
    }

    public void setUnsort(boolean unsort) {
        isUnsort = unsort;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String[] getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String[] answerContent) {
        this.answerContent = answerContent;
    }

    public String[] getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String[] answerText) {
        this.answerText = answerText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.answerId);
        // writeStringArray writes the length and then each string. A null array is written as
        // length -1, and createStringArray returns null for it, so the empty-array defaults hold
        // only while no setter has stored null.
        dest.writeStringArray(this.answerContent);
        dest.writeStringArray(this.answerText);
        dest.writeByte(this.isUnsort ? (byte) 1 : (byte) 0);
    }

    protected SingleFBCorrectBean(Parcel in) {
        this.answerId = in.readInt();
        this.answerContent = in.createStringArray();
        this.answerText = in.createStringArray();
        this.isUnsort = in.readByte() != 0;
    }

    public static final Creator<SingleFBCorrectBean> CREATOR = new Creator<SingleFBCorrectBean>() {
        @Override
        public SingleFBCorrectBean createFromParcel(Parcel source) {
            return new SingleFBCorrectBean(source);
        }

        @Override
        public SingleFBCorrectBean[] newArray(int size) {
            return new SingleFBCorrectBean[size];
        }
    };
}
