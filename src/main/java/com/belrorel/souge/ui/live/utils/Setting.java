/*
 * Holds string keys for playback settings: stream clarity level, software or hardware decoding,
 * and debug on or off.
 */
package com.belrorel.souge.ui.live.utils;

public class Setting {
    public static final String CLARITY_HIGH = "clarity_high";
    public static final String CLARITY_NORMAL = "clarity_normal";
    public static final String CLARITY_SUPER = "clarity_super";
    public static final String USESOFT = "usesoftdecode";
    public static final String USEHARD = "useharddecode";
    public static final String DEBUGON = "debugon";
    public static final String DEBUGOFF = "debugoff";
}
