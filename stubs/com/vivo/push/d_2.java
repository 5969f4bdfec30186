/*
 * Stand-in for the vivo push SDK (com.vivo.push), which is not served: no vivo push service exists here,
 * so calls complete as on a device without it. Only what the app and its com/vivo/push patch files use.
 */
package com.vivo.push;

import java.util.HashMap;
import java.util.Map;

/** The string bundle that commands write themselves into and read back from. */
public class d_2 {
    private final Map<String, String> values = new HashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    public String a(String key) {
        return values.get(key);
    }
}
