/*
 * Stand-in for StickerView's TextSticker (com.xiaopo.flying.sticker), a library the Maven registry
 * does not serve. Written from the project's callers: a background drawable with text laid out
 * inside it, in the area left by the insets given with the drawable; resizeText() picks the
 * largest text size (up to 32sp) at which the text fits that area.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private static final int DEFAULT_SIZE = 400;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Rect textInsets = new Rect();
    private Drawable drawable;
    private String text = "";
    private StaticLayout layout;
    private final float maxTextSize;
    private final float minTextSize;

    public TextSticker(Context context) {
        this.context = context;
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(maxTextSize);
    }

    /** insets: space kept free of text on the left, top, right and bottom of the drawable. */
    public TextSticker setDrawable(Drawable drawable, Rect insets) {
        this.drawable = drawable;
        this.textInsets.set(insets == null ? new Rect() : insets);
        layout = null;
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        layout = null;
        return this;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public TextSticker resizeText() {
        Rect area = textArea();
        float size = maxTextSize;
        while (size > minTextSize) {
            textPaint.setTextSize(size);
            if (makeLayout(area.width()).getHeight() <= area.height()) {
                break;
            }
            size -= 1;
        }
        textPaint.setTextSize(Math.max(size, minTextSize));
        layout = makeLayout(area.width());
        return this;
    }

    private StaticLayout makeLayout(int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, width))
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
    }

    /** The text area inside the drawable; the whole drawable when the insets leave no room. */
    private Rect textArea() {
        int w = getWidth();
        int h = getHeight();
        Rect area = new Rect(textInsets.left, textInsets.top, w - textInsets.right, h - textInsets.bottom);
        if (area.width() <= 0 || area.height() <= 0) {
            area.set(0, 0, w, h);
        }
        return area;
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        Rect area = textArea();
        if (layout == null) {
            layout = makeLayout(area.width());
        }
        canvas.save();
        canvas.clipRect(area);
        canvas.translate(area.left, area.top + Math.max(0, (area.height() - layout.getHeight()) / 2f));
        layout.draw(canvas);
        canvas.restore();
    }
}
