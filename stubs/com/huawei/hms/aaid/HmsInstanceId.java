/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which is not served: no HMS Core
 * exists here, so calls complete as without it (tasks fail, getToken throws ApiException).
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** Status code of a missing HMS Core. */
    public static final int HMS_CORE_NOT_INSTALLED = 907135000;
    /** Test hook: the token HMS Core would hand out; none without it. */
    public static String token = null;
    /** What the app asked for: the last app id. */
    public static String requestedAppId;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        requestedAppId = appId;
        if (token == null) {
            throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core not available");
        }
        return token;
    }
}
