package com.cyrevel.wisdom.bean;

/**
 * A score the user earned: the action, its description and the points.
 */
public class UserScoreRecordBean {
    private String actionCode = "";
    private String actionDesc = "";
    private int actionValue;

    public String getActionCode() {
        return actionCode;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public int getActionValue() {
        return actionValue;
    }
}
