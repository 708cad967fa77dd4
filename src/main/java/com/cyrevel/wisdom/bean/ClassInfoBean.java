/*
 * Describes a class with its grade, subject and students, and is parcelled between screens.
 * Equality looks only at grade and subject code, so different classes of one grade and subject
 * compare equal and share a hash. rowOf finds one particular instance in a list, where indexOf
 * would stop at the first equal bean.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class the teacher teaches, with its grade, subject and students.
 */
public class ClassInfoBean implements Parcelable {
    private int classId;
    private String className = "";
    private int grade;
    private String gradeName = "";
    private String disciplineCode = "";
    private String disciplineName = "";
    /**
     * getStudentList hands out this list itself, so a caller who changes it changes the bean.
     */
    private List<HKStudentBean> studentList = new ArrayList<>();

    public ClassInfoBean() {
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getDisciplineCode() {
        return disciplineCode;
    }

    /**
     * grade and disciplineCode feed equals and hashCode. A bean whose grade or code changes while
     * it is held in a HashSet, or as a HashMap key, stays filed under its old hash.
     */
    public void setDisciplineCode(String disciplineCode) {
        this.disciplineCode = disciplineCode;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public List<HKStudentBean> getStudentList() {
        return studentList;
    }

    /** The same grade and subject: the teacher's post popup lists each once. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassInfoBean)) return false;
        ClassInfoBean other = (ClassInfoBean) o;
        // classId and className are ignored. For example, class 1 and class 2 of grade 7 with the
        // same code compare equal. Objects.equals also counts two null codes as equal.
        return grade == other.grade && Objects.equals(disciplineCode, other.disciplineCode);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans hash alike, as HashMap and HashSet
        // require.
        return Objects.hash(grade, disciplineCode);
    }

    /** The row of this very bean in the list, -1 if it is not there (equals matches every class of one grade and subject). */
    public static int rowOf(List<ClassInfoBean> list, ClassInfoBean bean) {
        // Compares with == rather than equals. For example, with class 1 and class 2 of the same
        // grade and subject at rows 0 and 1, indexOf on class 2 gives 0, while this loop gives 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == bean) return i;
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.classId);
        dest.writeString(this.className);
        dest.writeInt(this.grade);
        dest.writeString(this.gradeName);
        dest.writeString(this.disciplineCode);
        dest.writeString(this.disciplineName);
        // The students go as a typed list in the last slot, and the constructor reads them with
        // HKStudentBean.CREATOR in the same place.
        dest.writeTypedList(this.studentList);
    }

    protected ClassInfoBean(Parcel in) {
        this.classId = in.readInt();
        this.className = in.readString();
        this.grade = in.readInt();
        this.gradeName = in.readString();
        this.disciplineCode = in.readString();
        this.disciplineName = in.readString();
        this.studentList = in.createTypedArrayList(HKStudentBean.CREATOR);
    }

    public static final Creator<ClassInfoBean> CREATOR = new Creator<ClassInfoBean>() {
        @Override
        public ClassInfoBean createFromParcel(Parcel source) {
            return new ClassInfoBean(source);
        }

        @Override
        public ClassInfoBean[] newArray(int size) {
            return new ClassInfoBean[size];
        }
    };
}
