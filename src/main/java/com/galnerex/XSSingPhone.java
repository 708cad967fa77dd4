/*
 * Holds the result for one phone: its text, read from JSON key "char" through Gson, an error type
 * string, an id string and an int score. It is the element type of XSSingDetail's phone list,
 * which writes it with writeTypedList and reads it back through CREATOR.
 */
package com.galnerex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class XSSingPhone implements Parcelable {
    /**
     * 错误检测类型
     */
    private String pherr;
    /**
     * 音素
     */
    @SerializedName("char")
    private String enChar;
    /**
     * 音素id
     */
    private String phid;
    /**
     * 音素得分
     */
    private int score;

    public String getEnChar() {
        return enChar;
    }

    public void setEnChar(String enChar) {
        this.enChar = enChar;
    }

    public String getPherr() {
        return pherr;
    }

    public void setPherr(String pherr) {
        this.pherr = pherr;
    }

    public String getPhid() {
        return phid;
    }

    public void setPhid(String phid) {
        this.phid = phid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Used by XSSingDetail's createTypedArrayList to rebuild each phone element from the Parcel.
     */
    public static final Creator<XSSingPhone> CREATOR = new Creator<XSSingPhone>() {
        @Override
        public XSSingPhone createFromParcel(Parcel source) {
            return new XSSingPhone(source);
        }

        @Override
        public XSSingPhone[] newArray(int size) {
            return new XSSingPhone[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (enChar, pherr, phid, score) differs from declaration order and must
     * match the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enChar);
        dest.writeString(this.pherr);
        dest.writeString(this.phid);
        dest.writeInt(this.score);
    }

    public XSSingPhone() {
    }

    /**
     * Reads the values back by position, so any change to writeToParcel must be mirrored here.
     */
    protected XSSingPhone(Parcel in) {
        this.enChar = in.readString();
        this.pherr = in.readString();
        this.phid = in.readString();
        this.score = in.readInt();
    }
}
