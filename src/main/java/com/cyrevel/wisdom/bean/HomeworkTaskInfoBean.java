/*
 * Holds one homework task: title, content, attachments, type, states, subject, author, deadline
 * and models, plus either the student's record or the classes the task went to with counts per
 * record state in RecordStatusVO. recordStatusVO starts as a counter object with all counts 0,
 * while studentRecordInfo starts null. Attachments stay as attachUrl until initAttachBeanList
 * builds them, and nested records and corrections need their own init calls. writeToParcel and the
 * Parcel constructor list every field in one shared order, nested Parcelables included.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A homework task, with the signed-in student's record (studentRecordInfo) or, for the
 * teacher, the classes it went to and the count of records in each state.
 */
public class HomeworkTaskInfoBean implements Parcelable {
    private int id;
    private String title = "";
    private String content = "";
    private String attachUrl = "";
    /**
     * Built from attachUrl by initAttachBeanList. Until then, it is the empty list set here.
     */
    private List<AttachBean> attachBeanList = new ArrayList<>();
    private String taskType = "";
    private int taskStatus;
    private int recordStatus;
    /**
     * Starts with all counts 0, so getRecordStatusVO does not return null for a bean made with the
     * no-arg constructor. After a parcel, it holds whatever was written, and that can be null.
     */
    private RecordStatusVO recordStatusVO = new RecordStatusVO();
    /**
     * There is no initializer, so getStudentRecordInfo can return null and callers must check it.
     */
    private HKStudentRecordBean studentRecordInfo;
    private int grade;
    private String gradeName = "";
    private String disciplineCode = "";
    private String disciplineName = "";
    private int schoolId;
    private String userName = "";
    private String createTime = "";
    private String finishDate = "";
    private List<TopicModelBean> modelList = new ArrayList<>();
    /**
     * A ClassInfoBean here compares equal to any other of the same grade and subject, so contains
     * or indexOf on this list can match a different class. ClassInfoBean.rowOf finds a given
     * instance.
     */
    private List<ClassInfoBean> classList = new ArrayList<>();
    private int pageNo;

    public HomeworkTaskInfoBean() {
    }

    public int getId() {
        return id;
    }

    /**
     * setId and setPageNo are the only setters. Within this class, every other field is assigned
     * only in the Parcel constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AttachBean> getAttachBeanList() {
        return attachBeanList;
    }

    public String getTaskType() {
        return taskType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public RecordStatusVO getRecordStatusVO() {
        return recordStatusVO;
    }

    public HKStudentRecordBean getStudentRecordInfo() {
        return studentRecordInfo;
    }

    public int getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getDisciplineCode() {
        return disciplineCode;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public List<TopicModelBean> getModelList() {
        return modelList;
    }

    public List<ClassInfoBean> getClassList() {
        return classList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Builds attachBeanList from attachUrl (see CommonUtils.getAttachBeanList).
     */
    public void initAttachBeanList() {
        // Rebuilds only the task's own attachments. studentRecordInfo and its correction keep
        // theirs until their own initAttachBeanList is called.
        attachBeanList = CommonUtils.getAttachBeanList(attachUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.attachUrl);
        dest.writeTypedList(this.attachBeanList);
        dest.writeString(this.taskType);
        dest.writeInt(this.taskStatus);
        dest.writeInt(this.recordStatus);
        // writeParcelable stores the class name with each value, or a null marker, so
        // recordStatusVO and studentRecordInfo may each be null here, and readParcelable gives
        // null back for them.
        dest.writeParcelable(this.recordStatusVO, flags);
        dest.writeParcelable(this.studentRecordInfo, flags);
        dest.writeInt(this.grade);
        dest.writeString(this.gradeName);
        dest.writeString(this.disciplineCode);
        dest.writeString(this.disciplineName);
        dest.writeInt(this.schoolId);
        dest.writeString(this.userName);
        dest.writeString(this.createTime);
        dest.writeString(this.finishDate);
        dest.writeTypedList(this.modelList);
        // Each ClassInfoBean written here carries its full studentList into the parcel as well, so
        // the parcel grows with the number of students in all the classes.
        dest.writeTypedList(this.classList);
        dest.writeInt(this.pageNo);
    }

    protected HomeworkTaskInfoBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.attachUrl = in.readString();
        this.attachBeanList = in.createTypedArrayList(AttachBean.CREATOR);
        this.taskType = in.readString();
        this.taskStatus = in.readInt();
        this.recordStatus = in.readInt();
        // readParcelable needs a class loader that can find the nested class. This line uses
        // RecordStatusVO's own loader, and the next line uses that of HKStudentRecordBean.
        this.recordStatusVO = in.readParcelable(RecordStatusVO.class.getClassLoader());
        this.studentRecordInfo = in.readParcelable(HKStudentRecordBean.class.getClassLoader());
        this.grade = in.readInt();
        this.gradeName = in.readString();
        this.disciplineCode = in.readString();
        this.disciplineName = in.readString();
        this.schoolId = in.readInt();
        this.userName = in.readString();
        this.createTime = in.readString();
        this.finishDate = in.readString();
        this.modelList = in.createTypedArrayList(TopicModelBean.CREATOR);
        this.classList = in.createTypedArrayList(ClassInfoBean.CREATOR);
        this.pageNo = in.readInt();
    }

    public static final Creator<HomeworkTaskInfoBean> CREATOR = new Creator<HomeworkTaskInfoBean>() {
        @Override
        public HomeworkTaskInfoBean createFromParcel(Parcel source) {
            return new HomeworkTaskInfoBean(source);
        }

        @Override
        public HomeworkTaskInfoBean[] newArray(int size) {
            return new HomeworkTaskInfoBean[size];
        }
    };

    /**
     * How many records of a task are finished, submitted and waiting for review, or not done.
     */
    public static class RecordStatusVO implements Parcelable {
        /**
         * The three counts have getters only. Within this class, they are assigned only by the
         * Parcel constructor.
         */
        private int finishNum;
        private int submitNum;
        private int nodoNum;

        public RecordStatusVO() {
        }

        public int getFinishNum() {
            return finishNum;
        }

        public int getSubmitNum() {
            return submitNum;
        }

        public int getNodoNum() {
            return nodoNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The constructor must read in the same order: finishNum, submitNum, nodoNum.
            dest.writeInt(this.finishNum);
            dest.writeInt(this.submitNum);
            dest.writeInt(this.nodoNum);
        }

        protected RecordStatusVO(Parcel in) {
            this.finishNum = in.readInt();
            this.submitNum = in.readInt();
            this.nodoNum = in.readInt();
        }

        /**
         * readParcelable in the outer Parcel constructor uses this CREATOR to rebuild the nested
         * counter object.
         */
        public static final Creator<RecordStatusVO> CREATOR = new Creator<RecordStatusVO>() {
            @Override
            public RecordStatusVO createFromParcel(Parcel source) {
                return new RecordStatusVO(source);
            }

            @Override
            public RecordStatusVO[] newArray(int size) {
                return new RecordStatusVO[size];
            }
        };
    }
}
