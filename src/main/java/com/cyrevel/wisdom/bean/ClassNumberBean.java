/*
 * Holds one row of a class member list: either a member with id, name, avatar url and
 * auditStuatus, or, when isTitle is true, a heading that only shows titleName. It is not
 * parcelable.
 */
package com.cyrevel.wisdom.bean;

/**
 * A member of a class (teacher or student), or a title row of the member list.
 */
public class ClassNumberBean {
    private int userId;
    private String userName = "";
    private String logoUrl = "";
    private int auditStuatus;
    private boolean isTitle = false;
    private String titleName = "";

    public ClassNumberBean() {
    }

    /**
     * Builds a heading row. The member fields keep their defaults of 0 and "".
     */
    public ClassNumberBean(boolean isTitle, String titleName) {
        this.isTitle = isTitle;
        this.titleName = titleName;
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

    public int getAuditStuatus() {
        return auditStuatus;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public String getTitleName() {
        return titleName;
    }
}
