/*
 * Holds one syllable's stress result: its text (JSON key "char"), an int error type ref and an int
 * score. XSSingDetail keeps a list of these and passes each through the Parcel via CREATOR.
 */
package com.galnerex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class XSSingStress implements Parcelable {
    /**
     * 音节重音错误类型
     */
    private int ref;
    /**
     * 音节
     */
    @SerializedName("char")
    private String enChar;
    /**
     * 音节得分
     */
    private int score;

    public String getEnChar() {
        return enChar;
    }

    public void setEnChar(String enChar) {
        this.enChar = enChar;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public static final Creator<XSSingStress> CREATOR = new Creator<XSSingStress>() {
        @Override
        public XSSingStress createFromParcel(Parcel source) {
            return new XSSingStress(source);
        }

        @Override
        public XSSingStress[] newArray(int size) {
            return new XSSingStress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes enChar, ref, score, the order the Parcel constructor reads; any mismatch would shift
     * the values between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.enChar);
        dest.writeInt(this.ref);
        dest.writeInt(this.score);
    }

    public XSSingStress() {
    }

    protected XSSingStress(Parcel in) {
        this.enChar = in.readString();
        this.ref = in.readInt();
        this.score = in.readInt();
    }

}
