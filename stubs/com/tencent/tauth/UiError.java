/*
 * Stand-in for UiError of the QQ open SDK (com.tencent.tauth), which the registry does not serve:
 * why a QQ request failed.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
