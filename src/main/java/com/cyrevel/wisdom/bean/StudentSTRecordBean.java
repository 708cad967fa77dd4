package com.cyrevel.wisdom.bean;

/**
 * A self test a student took, with the score, and the page of the list it came on.
 */
public class StudentSTRecordBean {
    private int id;
    private String examTitle = "";
    private String userScore = "";
    private String createTime = "";
    private int pageNo;

    public int getId() {
        return id;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getUserScore() {
        return userScore;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
