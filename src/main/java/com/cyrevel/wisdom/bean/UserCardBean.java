/*
 * Holds one card record whose fields have no setters except pageNo, which can be set but is not
 * read inside this class. Text fields start as empty strings, so their getters return "" rather
 * than null unless a value is assigned, and number fields start at 0.
 */
package com.cyrevel.wisdom.bean;

/**
 * A membership card of the user ("new", "invite"...) giving duration days once activated.
 */
public class UserCardBean {
    private int id;
    private String title = "";
    private String cardType = "";
    private int duration;
    private String fromUserName = "";
    private int isActive;
    private String createTime = "";
    private int pageNo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCardType() {
        return cardType;
    }

    public int getDuration() {
        return duration;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
