/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which is not served: no HMS Core
 * exists here, so calls complete as without it (tasks fail, getToken throws ApiException).
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
