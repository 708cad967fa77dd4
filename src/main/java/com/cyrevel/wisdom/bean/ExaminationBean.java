/*
 * Carries one exam's details, with two child lists: its school, grade, subject, textbook chapter,
 * timing and scoring fields. It moves between components as a Parcelable. The Parcel constructor
 * and writeToParcel handle twenty-five scalar fields, then passList and topicList, in one matching
 * order. Only the two lists have initializers, so with the no-argument constructor the strings
 * start as null and the ints as 0. The scalar fields have plain getters and setters that do no
 * checks.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExaminationBean implements Parcelable
{
    private int id;//考试id
    private String title;//考试名称
    private String startTime;//考试开始时间
    private String endTime;//考试结束时间
    /**
     * Kept as a string, so the value is passed on as text and this class does no numeric parsing.
     */
    private String score;//考试分数
    private String totalDuration;//考试时长
    private String examStatus;//当前用户与考试关系状态
    private String downUrl;//考试文档所在路径
    private String platform;//平台类型
    private String examMode;//考试模式
    /**
     * scoreMode, isMarked and isOpen are ints, not booleans. They travel through the Parcel with
     * writeInt and readInt, so any integer value survives unchanged.
     */
    private int scoreMode;//阅卷状态
    private int isMarked;//是否阅卷
    private int schoolId;//学校id
    private String schoolName;//学校名称
    private int grade;//年级
    private String gradeName;//年级名称
    private String disciplineCode;//考试科目代码
    private String disciplineName;//考试科目名称
    private String semester;//学期
    private int isOpen;//是否是开放兴趣考试
    private int catalogId;//章节id
    private String catalogName;//章节名称
    private int bookId;//教材id
    private String bookName;//教材名称
    private String examDesc;//考试简介

    /**
     * Both lists start empty; the Parcel constructor replaces them with new lists built by
     * createTypedArrayList.
     */
    private List<ExamPassBean> passList = new ArrayList<>();

    public List<TopicBean> getTopicList()
    {
        return topicList;
    }

    public void setTopicList(List<TopicBean> topicList)
    {
        this.topicList = topicList;
    }

    /**
     * Declared after its accessors, but as a field initializer it still runs before any
     * constructor body. getTopicList therefore returns a list on a freshly built bean unless
     * setTopicList has stored null.
     */
    private List<TopicBean> topicList = new ArrayList<>();

    public ExaminationBean()
    {
    }

    /**
     * Reads values back in writeToParcel's order, with int and string reads interleaved exactly as
     * written. A readInt in a string slot, or the reverse, shifts every later field. Null strings
     * written by writeString come back as null.
     */
    protected ExaminationBean(Parcel in)
    {
        id = in.readInt();
        title = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        score = in.readString();
        totalDuration = in.readString();
        examStatus = in.readString();
        downUrl = in.readString();
        platform = in.readString();
        examMode = in.readString();
        scoreMode = in.readInt();
        isMarked = in.readInt();
        schoolId = in.readInt();
        schoolName = in.readString();
        grade = in.readInt();
        gradeName = in.readString();
        disciplineCode = in.readString();
        disciplineName = in.readString();
        semester = in.readString();
        isOpen = in.readInt();
        catalogId = in.readInt();
        catalogName = in.readString();
        bookId = in.readInt();
        bookName = in.readString();
        examDesc = in.readString();
        // Each list slot is decoded with its own element CREATOR; pairing them wrongly would read
        // TopicBean data as ExamPassBean data.
        passList = in.createTypedArrayList(ExamPassBean.CREATOR);
        topicList = in.createTypedArrayList(TopicBean.CREATOR);
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public String getTotalDuration()
    {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration)
    {
        this.totalDuration = totalDuration;
    }

    public String getExamStatus()
    {
        return examStatus;
    }

    public void setExamStatus(String examStatus)
    {
        this.examStatus = examStatus;
    }

    public String getDownUrl()
    {
        return downUrl;
    }

    public void setDownUrl(String downUrl)
    {
        this.downUrl = downUrl;
    }

    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public String getExamMode()
    {
        return examMode;
    }

    public void setExamMode(String examMode)
    {
        this.examMode = examMode;
    }

    public int getScoreMode()
    {
        return scoreMode;
    }

    public void setScoreMode(int scoreMode)
    {
        this.scoreMode = scoreMode;
    }

    public int getIsMarked()
    {
        return isMarked;
    }

    public void setIsMarked(int isMarked)
    {
        this.isMarked = isMarked;
    }

    public int getSchoolId()
    {
        return schoolId;
    }

    public void setSchoolId(int schoolId)
    {
        this.schoolId = schoolId;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    public void setSchoolName(String schoolName)
    {
        this.schoolName = schoolName;
    }

    public int getGrade()
    {
        return grade;
    }

    public void setGrade(int grade)
    {
        this.grade = grade;
    }

    public String getGradeName()
    {
        return gradeName;
    }

    public void setGradeName(String gradeName)
    {
        this.gradeName = gradeName;
    }

    public String getDisciplineCode()
    {
        return disciplineCode;
    }

    public void setDisciplineCode(String disciplineCode)
    {
        this.disciplineCode = disciplineCode;
    }

    public String getDisciplineName()
    {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName)
    {
        this.disciplineName = disciplineName;
    }

    public String getSemester()
    {
        return semester;
    }

    public void setSemester(String semester)
    {
        this.semester = semester;
    }

    public int getIsOpen()
    {
        return isOpen;
    }

    public void setIsOpen(int isOpen)
    {
        this.isOpen = isOpen;
    }

    public int getCatalogId()
    {
        return catalogId;
    }

    public void setCatalogId(int catalogId)
    {
        this.catalogId = catalogId;
    }

    public String getCatalogName()
    {
        return catalogName;
    }

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    public int getBookId()
    {
        return bookId;
    }

    public void setBookId(int bookId)
    {
        this.bookId = bookId;
    }

    public String getBookName()
    {
        return bookName;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public String getExamDesc()
    {
        return examDesc;
    }

    public void setExamDesc(String examDesc)
    {
        this.examDesc = examDesc;
    }

    public List<ExamPassBean> getPassList()
    {
        return passList;
    }

    /**
     * Stores the reference directly, so later changes to the caller's list show up in this bean
     * and in what writeToParcel writes.
     */
    public void setPassList(List<ExamPassBean> passList)
    {
        this.passList = passList;
    }

    /**
     * Android finds this public static field by the name CREATOR; createFromParcel hands the data
     * to the protected constructor, and newArray sizes arrays for typed array reads.
     */
    public static final Creator<ExaminationBean> CREATOR = new Creator<ExaminationBean>()
    {
        @Override
        public ExaminationBean createFromParcel(Parcel in)
        {
            return new ExaminationBean(in);
        }

        @Override
        public ExaminationBean[] newArray(int size)
        {
            return new ExaminationBean[size];
        }
    };

    /**
     * Returns 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The two lists go last, passList before topicList. writeTypedList calls each element's own
     * writeToParcel, so ExamPassBean and TopicBean must be Parcelable, with CREATORs that read
     * what they write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(score);
        dest.writeString(totalDuration);
        dest.writeString(examStatus);
        dest.writeString(downUrl);
        dest.writeString(platform);
        dest.writeString(examMode);
        dest.writeInt(scoreMode);
        dest.writeInt(isMarked);
        dest.writeInt(schoolId);
        dest.writeString(schoolName);
        dest.writeInt(grade);
        dest.writeString(gradeName);
        dest.writeString(disciplineCode);
        dest.writeString(disciplineName);
        dest.writeString(semester);
        dest.writeInt(isOpen);
        dest.writeInt(catalogId);
        dest.writeString(catalogName);
        dest.writeInt(bookId);
        dest.writeString(bookName);
        dest.writeString(examDesc);
        dest.writeTypedList(passList);
        dest.writeTypedList(topicList);
    }
}
