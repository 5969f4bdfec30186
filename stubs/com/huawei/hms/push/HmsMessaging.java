/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which is not served: no HMS Core
 * exists here, so calls complete as without it (tasks fail, getToken throws ApiException).
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    /** What the app handed over. */
    public static Boolean autoInitEnabled;
    public static Boolean pushTurnedOn;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<Void> turnOnPush() {
        pushTurnedOn = true;
        return failed();
    }

    public Task<Void> turnOffPush() {
        pushTurnedOn = false;
        return failed();
    }

    private static Task<Void> failed() {
        return new Task<Void>(false, null, new ApiException(HmsInstanceId.HMS_CORE_NOT_INSTALLED, "HMS Core not available"));
    }
}
