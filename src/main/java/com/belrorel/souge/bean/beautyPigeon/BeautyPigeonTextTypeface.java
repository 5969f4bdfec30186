/*
 * A serializable, Jackson-mapped choice of text font, holding a selection flag, a font file path
 * and a drawable id for its preview; unknown JSON properties are skipped.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 鸽秀文字字体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeautyPigeonTextTypeface implements Serializable {

    //是否选中
    public boolean selected;

    //字体路径
    public String path;

    //显示图片
    public int drawable;

    /**
     * Jackson uses this no-arg constructor before filling the public fields.
     */
    public BeautyPigeonTextTypeface() {
    }

    /**
     * Each constructor sets only its arguments; the rest keep their defaults of false, null or 0.
     */
    public BeautyPigeonTextTypeface(boolean selected, String path) {
        this.selected = selected;
        this.path = path;
    }

    public BeautyPigeonTextTypeface(String path) {
        this.path = path;
    }

    public BeautyPigeonTextTypeface(int drawable) {
        this.drawable = drawable;
    }

    public BeautyPigeonTextTypeface(boolean selected, String path, int drawable) {
        this.selected = selected;
        this.path = path;
        this.drawable = drawable;
    }

    public BeautyPigeonTextTypeface(String path, int drawable) {
        this.path = path;
        this.drawable = drawable;
    }
}
