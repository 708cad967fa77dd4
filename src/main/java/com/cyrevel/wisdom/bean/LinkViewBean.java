package com.cyrevel.wisdom.bean;

/**
 * One line drawn between two linked options of a match topic; isCorrect picks its colour when
 * the answer is shown.
 */
public class LinkViewBean {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public boolean isCorrect = false;

    public LinkViewBean(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }
}
