/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the QQ app is a host that is not
 * here. The app only implements the share listener; nothing calls it.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
