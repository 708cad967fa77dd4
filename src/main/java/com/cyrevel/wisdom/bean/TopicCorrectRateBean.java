package com.cyrevel.wisdom.bean;

/**
 * One line of the wrong-rate panel: its text and icon.
 */
public class TopicCorrectRateBean {
    private String text;
    private int image;

    public TopicCorrectRateBean(String text, int image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
