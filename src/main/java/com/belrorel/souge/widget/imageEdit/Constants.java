/*
 * Half the side of the square sticker control buttons, in pixels.
 */
package com.belrorel.souge.widget.imageEdit;

public class Constants {
    //边框控制按钮长度（正方形）的一半
    public static final int STICKER_BTN_HALF_SIZE = 30;
}
