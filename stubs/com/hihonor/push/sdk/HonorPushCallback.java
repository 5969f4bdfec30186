/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), which is not served: no Honor push service exists
 * here, so calls complete as on a device without it (failure callbacks on the main thread).
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
