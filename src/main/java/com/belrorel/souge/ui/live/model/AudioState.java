/*
 * Holds four int state codes, 0 to 3, for audio handling.
 */
package com.belrorel.souge.ui.live.model;

public class AudioState {
    public static final int INIT = 0;
    public static final int TOUCH = 1;
    public static final int CHANGINT = 2;
    public static final int CHANGE_END = 3;
}
