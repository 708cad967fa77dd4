/*
 * Event payload that holds either a picture book or a score, tagged with an int what that tells
 * the receiver which payload to read. It implements Parcelable. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must handle the three fields in the same order.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrevel.wisdom.bean.PictureBookBean;

public class IntroductionBookEventMessage implements Parcelable {

    /**
     * Each typed constructor sets what and one payload. The other payload keeps its default: null
     * for the book, 0 for the score.
     */
    private int what = 0;
    private PictureBookBean pictureBookBean;
    private float score = 0;

    public IntroductionBookEventMessage() {

    }

    public IntroductionBookEventMessage(float score, int what) {
        this.score = score;
        this.what = what;
    }

    public IntroductionBookEventMessage(PictureBookBean pictureBookBean, int what) {
        this.pictureBookBean = pictureBookBean;
        this.what = what;
    }

    public PictureBookBean getPictureBookBean() {
        return pictureBookBean;
    }

    public void setPictureBookBean(PictureBookBean pictureBookBean) {
        this.pictureBookBean = pictureBookBean;
    }


    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is what, book, score, and it must match the Parcel constructor, or the
        // fields read back shifted.
        dest.writeInt(this.what);
        dest.writeParcelable(this.pictureBookBean, 0);
        dest.writeFloat(this.score);
    }

    protected IntroductionBookEventMessage(Parcel in) {
        this.what = in.readInt();
        // Passing PictureBookBean's class loader lets the Parcel find that class when it rebuilds
        // the nested bean.
        this.pictureBookBean = in.readParcelable(PictureBookBean.class.getClassLoader());
        this.score = in.readFloat();
    }

    public static final Creator<IntroductionBookEventMessage> CREATOR = new Creator<IntroductionBookEventMessage>() {
        @Override
        public IntroductionBookEventMessage createFromParcel(Parcel source) {
            return new IntroductionBookEventMessage(source);
        }

        @Override
        public IntroductionBookEventMessage[] newArray(int size) {
            return new IntroductionBookEventMessage[size];
        }
    };

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
