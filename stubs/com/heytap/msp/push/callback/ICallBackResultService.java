/*
 * Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push), which is not served: no Heytap push service
 * exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID, String packageName, String miniPackageName);

    void onUnRegister(int responseCode, String packageName, String miniPackageName);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int errorCode, String message, String packageName, String miniPackageName);

    void onSetPushTime(int code, String result);
}
