/*
 * Scales rectangles about their centers and rotates points and rectangle centers about a pivot.
 * The rotation uses screen coordinates with y pointing down, so positive angles turn clockwise on
 * screen. Every method changes the object it is given and returns nothing.
 */
package com.belrorel.souge.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 贴纸编辑用的矩形运算（角度为度，顺时针为正）
 */
public final class RectUtil {

    private RectUtil() {
    }

    /**
     * 以中心为基点缩放
     */
    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width();
        float h = rect.height();
        // Each side moves by half the growth, which keeps the center fixed. For 100x50 at scale
        // 1.2, left and right move by 10 and top and bottom by 5.
        float dw = (scale * w - w) / 2;
        float dh = (scale * h - h) / 2;
        rect.left -= dw;
        rect.top -= dh;
        rect.right += dw;
        rect.bottom += dh;
    }

    /**
     * 以中心为基点缩放（取整）
     */
    public static void scaleRect(Rect rect, float scale) {
        RectF f = new RectF(rect);
        scaleRect(f, scale);
        // Scales in floats and then rounds each edge on its own, so the integer width can differ
        // by 1 from the exact product.
        rect.set(Math.round(f.left), Math.round(f.top), Math.round(f.right), Math.round(f.bottom));
    }

    /**
     * 矩形的中心绕 (centerX, centerY) 旋转 rotateAngle 度，矩形随之平移（不改变大小和方向）
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float rotateAngle) {
        float x = rect.centerX();
        float y = rect.centerY();
        double rad = Math.toRadians(rotateAngle);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        // Standard 2D rotation of the center about the pivot. A center at (10,0) rotated 90° about
        // (0,0) moves to (0,10), which is below the pivot on screen.
        float nx = centerX + (x - centerX) * cos - (y - centerY) * sin;
        float ny = centerY + (x - centerX) * sin + (y - centerY) * cos;
        rect.offset(nx - x, ny - y);
    }

    /**
     * 点绕 (centerX, centerY) 旋转 rotateAngle 度（结果取整）
     */
    public static void rotatePoint(Point p, float centerX, float centerY, float rotateAngle) {
        double rad = Math.toRadians(rotateAngle);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        double nx = centerX + (p.x - centerX) * cos - (p.y - centerY) * sin;
        double ny = centerY + (p.x - centerX) * sin + (p.y - centerY) * cos;
        // Rounds to the nearest integer instead of truncating, so small float errors such as
        // 9.9999 still give 10.
        p.set((int) Math.round(nx), (int) Math.round(ny));
    }

    /**
     * 在 srcRect 下方接上一行 addRect：宽度取两者较大者，高度加上 max(addRect 高, charMinHeight) 与 padding
     */
    public static void rectAddV(Rect srcRect, Rect addRect, int padding, int charMinHeight) {
        // For a 100x20 source with an 80x10 row, padding 4 and a minimum height of 16, the width
        // stays 100 and the bottom grows by 16 + 4 = 20.
        int width = Math.max(srcRect.width(), addRect.width());
        int height = Math.max(addRect.height(), charMinHeight);
        // Left and top stay where they are; only right and bottom move.
        srcRect.right = srcRect.left + width;
        srcRect.bottom += height + padding;
    }
}
