/*
 * Serializable, Jackson-mapped extra data for a pigeon picture: four float edges of a rectangle,
 * three integer adjustment values and a mirror flag. There is no validation, so a right smaller
 * than left, or any out-of-range adjustment, is stored as given. Getters and setters only read or
 * write the matching field.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽秀图片额外信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PPigeonPicInfo implements Serializable {

    //左
    public float left;

    //上
    public float top;

    //右
    public float right;

    //下
    public float bottom;

    //饱和度
    public int saturationNum;

    //亮度
    public int brightNum;

    //对比度
    public int contrastNum;

    //是否镜像
    public boolean mirror;

    /**
     * Jackson needs this no-arg constructor to build the object from JSON; the fields then start
     * at 0 and false.
     */
    public PPigeonPicInfo() {

    }

    /**
     * Argument order matters: the adjustments come as saturation, brightness, contrast, with
     * brightness before contrast, then the mirror flag, matching the field order above.
     */
    public PPigeonPicInfo(float left, float top, float right, float bottom, int saturationNum, int brightNum, int contrastNum, boolean mirror) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.saturationNum = saturationNum;
        this.brightNum = brightNum;
        this.contrastNum = contrastNum;
        this.mirror = mirror;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public int getSaturationNum() {
        return saturationNum;
    }

    public void setSaturationNum(int saturationNum) {
        this.saturationNum = saturationNum;
    }

    public int getBrightNum() {
        return brightNum;
    }

    public void setBrightNum(int brightNum) {
        this.brightNum = brightNum;
    }

    public int getContrastNum() {
        return contrastNum;
    }

    public void setContrastNum(int contrastNum) {
        this.contrastNum = contrastNum;
    }

    /**
     * Follows the boolean is-prefix getter naming, which Jackson maps to the mirror property.
     */
    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
