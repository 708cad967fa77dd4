/*
 * Holds one user's score record, with a topic, a title, a rank and the current, minimum and
 * maximum scores, and passes it between Android components as a Parcelable through writeToParcel,
 * the protected Parcel constructor and CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserScoreInfoBean implements Parcelable {

    private int minScore;
    /**
     * The two strings default to "" and the five ints to 0, so a bean made by the no-arg
     * constructor has no null fields.
     */
    private String topic = "";
    private int scoreRank;
    private int maxScore;
    private String title = "";
    private int userId;
    private int currScore;

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCurrScore() {
        return currScore;
    }

    public void setCurrScore(int currScore) {
        this.currScore = currScore;
    }

    public UserScoreInfoBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings and ints are interleaved in declaration order, and the Parcel constructor must match
     * both order and type, since reading an int where a string was written shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.minScore);
        dest.writeString(this.topic);
        dest.writeInt(this.scoreRank);
        dest.writeInt(this.maxScore);
        dest.writeString(this.title);
        dest.writeInt(this.userId);
        dest.writeInt(this.currScore);
    }

    protected UserScoreInfoBean(Parcel in) {
        this.minScore = in.readInt();
        this.topic = in.readString();
        this.scoreRank = in.readInt();
        this.maxScore = in.readInt();
        this.title = in.readString();
        this.userId = in.readInt();
        this.currScore = in.readInt();
    }

    /**
     * Rebuilds beans through the protected constructor and makes null-filled typed arrays for the
     * platform.
     */
    public static final Parcelable.Creator<UserScoreInfoBean> CREATOR = new Parcelable.Creator<UserScoreInfoBean>() {
        @Override
        public UserScoreInfoBean createFromParcel(Parcel source) {
            return new UserScoreInfoBean(source);
        }

        @Override
        public UserScoreInfoBean[] newArray(int size) {
            return new UserScoreInfoBean[size];
        }
    };
}
