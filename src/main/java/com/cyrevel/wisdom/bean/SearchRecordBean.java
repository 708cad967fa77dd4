package com.cyrevel.wisdom.bean;

/**
 * A search word the user typed, kept by xUtils in the table "SearchRecordBean" (id is the key).
 */
public class SearchRecordBean {
    private int id;
    private String searchWord = "";
    private String userId = "";

    public SearchRecordBean() {
    }

    public SearchRecordBean(String searchWord, String userId) {
        this.searchWord = searchWord;
        this.userId = userId;
    }

    public String getSearchWord() {
        return searchWord;
    }
}
