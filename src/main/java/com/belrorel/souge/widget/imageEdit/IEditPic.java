/*
 * Declares an image editor's saturation, brightness and contrast adjustment and readback, a
 * sharpen value, and select mode.
 */
package com.belrorel.souge.widget.imageEdit;

/**
 * 实现图片编辑的类
 */

public interface IEditPic {

    void handleImage(int saturation, int brightness, int contrast);

    int getSaturationNum();

    int getContrastNum();

    int getBrightNum();

    float getShapen();

    void setShapen(float shapen);

    void setSelectMode(boolean isSelectMode);

}
