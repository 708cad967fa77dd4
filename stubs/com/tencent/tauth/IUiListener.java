/*
 * Stand-in for IUiListener of the QQ open SDK (com.tencent.tauth), which the registry does not
 * serve: how a QQ request (e.g. a share) ended.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
