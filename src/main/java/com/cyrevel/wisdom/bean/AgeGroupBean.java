package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An age group of picture books: the grade sent with the query and its name.
 */
public class AgeGroupBean implements Parcelable {
    private String grade = "";
    private String gradeName = "";

    public AgeGroupBean() {
    }

    /**
     * An entry with a name only, such as the "close" button of the age list; its grade stays "".
     */
    public AgeGroupBean(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.grade);
        dest.writeString(this.gradeName);
    }

    protected AgeGroupBean(Parcel in) {
        this.grade = in.readString();
        this.gradeName = in.readString();
    }

    public static final Creator<AgeGroupBean> CREATOR = new Creator<AgeGroupBean>() {
        @Override
        public AgeGroupBean createFromParcel(Parcel source) {
            return new AgeGroupBean(source);
        }

        @Override
        public AgeGroupBean[] newArray(int size) {
            return new AgeGroupBean[size];
        }
    };
}
