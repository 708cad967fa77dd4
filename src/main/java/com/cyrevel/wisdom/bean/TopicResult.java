package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student's answer to one topic. For choice topics answer is the chosen option ids joined by
 * ",", for the other types a JSON array text (see TopicBean.toTopicResult()). The server
 * returns it as the topic's studentAnswer.
 */
public class TopicResult implements Parcelable {
    private int id;
    private String itemType = "";
    private String answer = "";

    public TopicResult() {
    }

    public TopicResult(int id, String itemType, String answer) {
        this.id = id;
        this.itemType = itemType;
        this.answer = answer;
    }

    public int getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.itemType);
        dest.writeString(this.answer);
    }

    protected TopicResult(Parcel in) {
        this.id = in.readInt();
        this.itemType = in.readString();
        this.answer = in.readString();
    }

    public static final Creator<TopicResult> CREATOR = new Creator<TopicResult>() {
        @Override
        public TopicResult createFromParcel(Parcel source) {
            return new TopicResult(source);
        }

        @Override
        public TopicResult[] newArray(int size) {
            return new TopicResult[size];
        }
    };
}
