/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush / com.xiaomi.channel), which is not served: no MiPush
 * service exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A received push; a test builds one and puts it into the opening intent under "key_message". */
public class MiPushMessage implements Serializable {
    private Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
