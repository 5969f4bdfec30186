/*
 * Describes one text block placed on a template, with its position, color, transparency, size,
 * text, hint, alignment, style and font. Jackson can build it through the no-arg constructor and
 * then set the fields. Code can also fill every field at once through the ten-argument
 * constructor.
 */
package com.belrorel.souge.bean.beautyPigeon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 模板上的一段文字; 坐标和字号是服务器的尺度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PPigeonTextInfo implements Serializable {

    /**
     * x and y are ints on the server's scale, as is the float size, so code drawing on a view of
     * another size has to scale all three itself.
     */
    public int x;
    public int y;
    public String color;
    public String transparent;
    public float size;
    public String hintText;
    public String context;
    /**
     * 0 左, 1 中, 2 右
     */
    public int textAlign;
    public int style;
    public String font;

    /**
     * Declaring the ten-argument constructor removes Java's implicit default one, so this empty
     * constructor is what lets Jackson create an instance before setting the fields.
     */
    public PPigeonTextInfo() {
    }

    /**
     * The parameter order differs from the field order: context comes before hintText, and
     * textAlign comes last after font and style. The neighbouring String pairs (context, hintText)
     * and (color, transparent) can be swapped by mistake without a compile error.
     */
    public PPigeonTextInfo(int x, int y, String context, String hintText, String color, String transparent,
                           float size, String font, int style, int textAlign) {
        this.x = x;
        this.y = y;
        this.context = context;
        this.hintText = hintText;
        this.color = color;
        this.transparent = transparent;
        this.size = size;
        this.font = font;
        this.style = style;
        this.textAlign = textAlign;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTransparent() {
        return transparent;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
