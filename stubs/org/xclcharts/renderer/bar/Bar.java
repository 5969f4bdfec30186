/*
 * Part of the stand-in for XCL-Charts (org.xclcharts), a library the Maven registry does not
 * serve: how bars are drawn (style, border, alpha) and the label over each bar.
 */
package org.xclcharts.renderer.bar;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class Bar {

    private final Paint itemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean itemLabelVisible;
    private XEnum.BarStyle barStyle = XEnum.BarStyle.FILL;
    private int borderWidth = 1;
    private int outlineAlpha = 150;

    public Bar() {
        itemLabelPaint.setColor(Color.BLACK);
        itemLabelPaint.setTextSize(18);
        itemLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Paint getItemLabelPaint() {
        return itemLabelPaint;
    }

    public void setItemLabelVisible(boolean visible) {
        this.itemLabelVisible = visible;
    }

    public boolean getItemLabelsVisible() {
        return itemLabelVisible;
    }

    public void setBarStyle(XEnum.BarStyle style) {
        this.barStyle = style;
    }

    public XEnum.BarStyle getBarStyle() {
        return barStyle;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setOutlineAlpha(int alpha) {
        this.outlineAlpha = alpha;
    }

    public int getOutlineAlpha() {
        return outlineAlpha;
    }
}
