package com.cyrevel.wisdom.bean;

/**
 * A comment on a reply, possibly answering another user (replyUserId -1 when it does not).
 */
public class EventCommentBean {
    private int id;
    private int userId;
    private String userName = "";
    private int replyUserId = -1;
    private String replyUserName = "";
    private String content = "";

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getContent() {
        return content;
    }
}
