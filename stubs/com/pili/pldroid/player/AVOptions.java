/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served (native decoder); the video view,
 * widget/PLVideoTextureView, says how it plays.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();

    public void setInteger(String key, int value) { integers.put(key, value); }
    public int getInteger(String key, int def) { Integer v = integers.get(key); return v == null ? def : v; }
    public void setString(String key, String value) { strings.put(key, value); }
    public String getString(String key) { return strings.get(key); }
}
