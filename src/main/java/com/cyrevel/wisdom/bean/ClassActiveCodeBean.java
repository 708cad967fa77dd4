/*
 * Holds one class as reached through its active code: its id, name, join status, grade, class
 * number and subjects. It also turns the subjects into the JSON array that a join-class request
 * sends. It moves between screens as a Parcelable, and writeToParcel and the Parcel constructor
 * share one field order, with the subject list last.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A class with its invitation (active) code, grade, number and subjects.
 */
public class ClassActiveCodeBean implements Parcelable {
    private int classId;
    private String className = "";
    private String activeCode = "";
    private int joinStatus;
    private int grade;
    private int classNum;
    /**
     * getDisciplineList returns this list itself, not a copy, so a caller who changes it also
     * changes what getDisciplineCodes and the parcel produce.
     */
    private List<DisciplineBean> disciplineList = new ArrayList<>();

    public ClassActiveCodeBean() {
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * setGrade and setClassNum are the only setters. Within this class, every other field is
     * assigned only in the Parcel constructor.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public List<DisciplineBean> getDisciplineList() {
        return disciplineList;
    }

    /**
     * The subject codes of disciplineList as a JSON array, e.g. ["Chinese","Math"], the same form
     * the join-class request sends.
     */
    public JSONArray getDisciplineCodes() {
        // Builds a new array on each call, with one entry per subject in list order and duplicates
        // kept. An empty list gives [], and three subjects give a three-element array.
        JSONArray codes = new JSONArray();
        for (DisciplineBean disciplineBean : disciplineList) {
            codes.put(disciplineBean.getDiscipline());
        }
        return codes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.classId);
        dest.writeString(this.className);
        dest.writeString(this.activeCode);
        dest.writeInt(this.joinStatus);
        dest.writeInt(this.grade);
        dest.writeInt(this.classNum);
        // writeTypedList writes the size and then each DisciplineBean. createTypedArrayList reads
        // them back into a new ArrayList, so this call must stay in the same slot as the read.
        dest.writeTypedList(this.disciplineList);
    }

    protected ClassActiveCodeBean(Parcel in) {
        this.classId = in.readInt();
        this.className = in.readString();
        this.activeCode = in.readString();
        this.joinStatus = in.readInt();
        this.grade = in.readInt();
        this.classNum = in.readInt();
        this.disciplineList = in.createTypedArrayList(DisciplineBean.CREATOR);
    }

    public static final Creator<ClassActiveCodeBean> CREATOR = new Creator<ClassActiveCodeBean>() {
        @Override
        public ClassActiveCodeBean createFromParcel(Parcel source) {
            return new ClassActiveCodeBean(source);
        }

        @Override
        public ClassActiveCodeBean[] newArray(int size) {
            return new ClassActiveCodeBean[size];
        }
    };
}
