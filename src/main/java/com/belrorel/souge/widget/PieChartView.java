/*
 * Draws a pie on the left and a legend on the right, each row a colour box plus "name percent%",
 * with both parts vertically centred. Items are only added or cleared through the view, and each
 * change requests a new layout because the legend's width and height depend on the items.
 * getSweepAngles turns percents into angles, which onDraw draws clockwise from twelve o'clock.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：左边按各项百分比画扇形，右边逐行画色块和名称（名称后附百分比）。
 * 没有项时画一个灰色空饼。
 */
public class PieChartView extends View {

    public static class ItemType {
        public String name;
        /**
         * Read as a share of 100; negative values are drawn as 0 but still printed in the legend.
         */
        public int percent;
        public int color;

        public ItemType(String name, int percent, int color) {
            this.name = name;
            this.percent = percent;
            this.color = color;
        }
    }

    private final List<ItemType> itemTypeList = new ArrayList<>();
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void addItemType(ItemType itemType) {
        itemTypeList.add(itemType);
        // The measured size depends on the longest legend row and the row count, so a relayout is
        // needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void clearItemTypeList() {
        itemTypeList.clear();
        requestLayout();
        invalidate();
    }

    /**
     * 自身大小：饼直径 120dp，右边留出最长一行图例；高度取饼与图例各行中较高者。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        float legend = 0;
        for (ItemType t : itemTypeList) {
            legend = Math.max(legend, textPaint.measureText(t.name + " " + t.percent + "%"));
        }
        // The legend width is a gap of 2 text sizes, a box of 0.8 text sizes, a text offset of 1.6
        // boxes, and the widest row; it is never narrower than the pie. onDraw uses the same
        // spacings.
        float w = d + Math.max(d, textPaint.getTextSize() * (2 + 0.8f * 1.6f) + legend);
        // Each legend row is 1.8 text sizes tall.
        float h = Math.max(d, textPaint.getTextSize() * 1.8f * itemTypeList.size());
        setMeasuredDimension(resolveSize((int) w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * 各项的扇形角度：percent 之和不足 100 时余下部分不画，超过 100 时按总和等比缩到一圈。
     */
    public float[] getSweepAngles() {
        int sum = 0;
        for (ItemType t : itemTypeList) {
            sum += Math.max(0, t.percent);
        }
        // Dividing by at least 100 leaves a gap when the percents sum below 100 and scales the
        // slices down when the sum is above. For example, 30 and 20 give 108° and 72° with 180°
        // empty, while 60 and 60 give 180° each.
        float base = Math.max(100, sum);
        float[] angles = new float[itemTypeList.size()];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = 360f * Math.max(0, itemTypeList.get(i).percent) / base;
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The pie diameter is the content height or half the content width, whichever is smaller,
        // and the pie is vertically centred.
        float d = Math.min(h, (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f);
        oval.set(getPaddingLeft(), getPaddingTop() + (h - d) / 2, getPaddingLeft() + d, getPaddingTop() + (h + d) / 2);
        if (itemTypeList.isEmpty()) {
            piePaint.setColor(0xFFE5E5E5);
            canvas.drawOval(oval, piePaint);
            return;
        }
        float[] angles = getSweepAngles();
        // Starting at -90° puts the first slice at the top; drawArc with useCenter true draws
        // wedges.
        float start = -90;
        for (int i = 0; i < angles.length; i++) {
            piePaint.setColor(itemTypeList.get(i).color);
            canvas.drawArc(oval, start, angles[i], true, piePaint);
            start += angles[i];
        }
        float lineH = textPaint.getTextSize() * 1.8f;
        float x = oval.right + textPaint.getTextSize() * 2;
        // Centre of the first row, which places the whole legend block in the middle of the
        // content height.
        float y = getPaddingTop() + (h - lineH * itemTypeList.size()) / 2 + lineH / 2;
        float box = textPaint.getTextSize() * 0.8f;
        for (ItemType t : itemTypeList) {
            piePaint.setColor(t.color);
            canvas.drawRect(x, y - box / 2, x + box, y + box / 2, piePaint);
            canvas.drawText(t.name + " " + t.percent + "%", x + box * 1.6f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            y += lineH;
        }
    }
}
