/*
 * Draws an ImageSpan's drawable centred on the line's text height instead of sitting on the
 * baseline. Only the drawing position changes, and the inherited width and line-height measurement
 * stay as they are.
 */
package com.belrorel.souge.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The baseline is y and ascent is negative, so the average of y+ascent and y+descent is
        // the text's centre. Half the drawable's height, its bounds bottom, is then subtracted.
        // For example, with y=100, ascent=-40 and descent=10, the centre is 85; a 30-high drawable
        // gives 85-15=70, so it spans 70 to 100.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save and restore keep the translation from shifting whatever the canvas draws after this
        // span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
