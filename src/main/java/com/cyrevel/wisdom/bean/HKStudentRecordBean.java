/*
 * Holds one student's record of a homework task: answer text, attachments, answered models, state,
 * correct rate and the teacher's correction. Attachments come as the attachUrl string and become
 * AttachBean items only through initAttachBeanList. The correction bean has its own init method,
 * which this class never calls. The whole record, correction included, is parcelled in one fixed
 * field order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's record of a homework task: the answer (text, attachments or answered
 * models), its state and the teacher's correction.
 */
public class HKStudentRecordBean implements Parcelable {
    private int id;
    private int userId;
    private int classId;
    private int grade;
    private int schoolId;
    private int recordStatus;
    private double correctRate;
    private String content = "";
    private String attachUrl = "";
    private List<AttachBean> attachBeanList = new ArrayList<>();
    /**
     * There is no initializer, so this stays null until assigned, and getTeacherCorrectInfo can
     * return null.
     */
    private HKTeacherCorrectBean teacherCorrectInfo;
    private List<TopicModelBean> modelList = new ArrayList<>();

    public HKStudentRecordBean() {
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getClassId() {
        return classId;
    }

    public int getGrade() {
        return grade;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public String getContent() {
        return content;
    }

    public List<AttachBean> getAttachBeanList() {
        return attachBeanList;
    }

    public HKTeacherCorrectBean getTeacherCorrectInfo() {
        return teacherCorrectInfo;
    }

    public List<TopicModelBean> getModelList() {
        return modelList;
    }

    /**
     * Builds attachBeanList from attachUrl (see CommonUtils.getAttachBeanList).
     */
    public void initAttachBeanList() {
        // Replaces the list with one built from attachUrl. It does not touch the attachments of
        // teacherCorrectInfo, which need that bean's own initAttachBeanList.
        attachBeanList = CommonUtils.getAttachBeanList(attachUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.classId);
        dest.writeInt(this.grade);
        dest.writeInt(this.schoolId);
        dest.writeInt(this.recordStatus);
        dest.writeDouble(this.correctRate);
        dest.writeString(this.content);
        dest.writeString(this.attachUrl);
        dest.writeTypedList(this.attachBeanList);
        // writeParcelable stores the value's class name with it, or a null marker. readParcelable
        // then uses HKTeacherCorrectBean's class loader to rebuild it, and gives back null when
        // null was written.
        dest.writeParcelable(this.teacherCorrectInfo, flags);
        // The models go last, both here and in the constructor. A new field must take the same
        // place in both methods.
        dest.writeTypedList(this.modelList);
    }

    protected HKStudentRecordBean(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.classId = in.readInt();
        this.grade = in.readInt();
        this.schoolId = in.readInt();
        this.recordStatus = in.readInt();
        this.correctRate = in.readDouble();
        this.content = in.readString();
        this.attachUrl = in.readString();
        this.attachBeanList = in.createTypedArrayList(AttachBean.CREATOR);
        this.teacherCorrectInfo = in.readParcelable(HKTeacherCorrectBean.class.getClassLoader());
        this.modelList = in.createTypedArrayList(TopicModelBean.CREATOR);
    }

    public static final Creator<HKStudentRecordBean> CREATOR = new Creator<HKStudentRecordBean>() {
        @Override
        public HKStudentRecordBean createFromParcel(Parcel source) {
            return new HKStudentRecordBean(source);
        }

        @Override
        public HKStudentRecordBean[] newArray(int size) {
            return new HKStudentRecordBean[size];
        }
    };
}
