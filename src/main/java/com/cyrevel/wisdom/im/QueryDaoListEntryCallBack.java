package com.cyrevel.wisdom.im;

/**
 * Answer of a call that returns a list: the JSON array text under the entry's data key.
 */
public interface QueryDaoListEntryCallBack {
    void queryDaoListFinish(String code, String message, String jsonString);
}
