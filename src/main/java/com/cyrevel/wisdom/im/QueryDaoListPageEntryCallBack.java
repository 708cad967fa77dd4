package com.cyrevel.wisdom.im;

/**
 * Answer of a paged list call: the JSON array text plus the reply's page size and page number.
 */
public interface QueryDaoListPageEntryCallBack {
    void queryDaoListFinish(String code, String message, String jsonString, int pageSize, int pageNumber);
}
