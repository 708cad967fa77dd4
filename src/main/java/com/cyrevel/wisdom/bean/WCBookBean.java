package com.cyrevel.wisdom.bean;

/**
 * A book that has topics in the wrong-answer collection.
 */
public class WCBookBean {
    private int bookId;
    private String bookName = "";

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
