/*
 * Holds one reply to a class event with its author, attachments, praise state and comments, and
 * flattens itself into list rows: row 0 is the reply and the rows after it are its comments in
 * order. It is not parcelable. isPraise, praiseCount, replyCount and pageNo are the only fields
 * with setters.
 */
package com.cyrevel.wisdom.bean;

import com.cyrevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply to a class event with its praise count and comments. In the reply lists it takes
 * getItemCount() rows: itself first, then each comment.
 */
public class EventReplyBean {
    private int id;
    private int userId;
    private String userName = "";
    private String logoUrl = "";
    private String topic = "";
    private String createTime = "";
    private String attachUrl = "";
    private List<AttachBean> attachBeanList = new ArrayList<>();
    /**
     * isPraise and praiseCount are separate. setIsPraise does not touch praiseCount, so a caller
     * who changes one must change the other itself.
     */
    private int isPraise;
    private int praiseCount;
    /**
     * replyCount is its own field and does not follow replyList. getItemCount counts only the
     * comments actually held in replyList.
     */
    private int replyCount;
    private List<EventCommentBean> replyList = new ArrayList<>();
    private int pageNo;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTopic() {
        return topic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<AttachBean> getAttachBeanList() {
        return attachBeanList;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<EventCommentBean> getReplyList() {
        return replyList;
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
        attachBeanList = CommonUtils.getAttachBeanList(attachUrl);
    }

    public int getItemCount() {
        // The +1 is the reply's own row. For example, 2 comments give 3 rows, and no comments
        // still give 1.
        return replyList.size() + 1;
    }

    /**
     * Row 0 is this reply, row n the comment at n-1.
     */
    public Object getItem(int position) {
        if (position == 0) {
            return this;
        }
        // Position 1 maps to comment 0. A position above getItemCount() - 1, or below 0, makes
        // List.get throw IndexOutOfBoundsException.
        return replyList.get(position - 1);
    }
}
