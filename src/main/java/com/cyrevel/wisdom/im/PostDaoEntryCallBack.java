package com.cyrevel.wisdom.im;

/**
 * Answer of a call whose reply carries no data, only its result code and message.
 */
public interface PostDaoEntryCallBack {
    void postDaoFinish(String code, String message);
}
