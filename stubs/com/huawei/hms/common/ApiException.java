/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which is not served: no HMS Core
 * exists here, so calls complete as without it (tasks fail, getToken throws ApiException).
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
