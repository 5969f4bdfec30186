/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the QQ app is a host that is not
 * here. The app only implements the share listener; nothing calls it.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
