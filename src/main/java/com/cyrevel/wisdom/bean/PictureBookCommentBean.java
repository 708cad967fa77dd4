package com.cyrevel.wisdom.bean;

/**
 * A comment on a picture book with its star score, and the page of the list it came on.
 */
public class PictureBookCommentBean {
    private String userName = "";
    private String logoUrl = "";
    private String content = "";
    private String createTime = "";
    private float score;
    private int pageNumber;
    private int pageSize;

    public String getUserName() {
        return userName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public float getScore() {
        return score;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
