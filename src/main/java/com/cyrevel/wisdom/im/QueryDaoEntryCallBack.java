package com.cyrevel.wisdom.im;

/**
 * Answer of a call that returns one object: the JSON text under the entry's data key.
 */
public interface QueryDaoEntryCallBack {
    void queryDaoFinish(String code, String message, String jsonString);
}
