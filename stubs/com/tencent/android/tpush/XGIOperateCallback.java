/*
 * Stand-in for XGIOperateCallback of Tencent XG push (com.tencent.android.tpush), which the
 * registry does not serve: the answer to a push operation such as registering.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
