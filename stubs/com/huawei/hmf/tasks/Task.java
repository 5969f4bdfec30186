/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which is not served: no HMS Core
 * exists here, so calls complete as without it (tasks fail, getToken throws ApiException).
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/** An already finished task; listeners are called on the main thread. */
public class Task<T> {
    private final boolean successful;
    private final T result;
    private final Exception exception;

    public Task(boolean successful, T result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
