/*
 * Stand-in for EmotionKeyboard's SpanStringUtils (com.wanyong.emotionkeyboard.utils), a library
 * the Maven registry does not serve. Written from the project's callers: getEmotionContent turns
 * each known "[name]" in the text into an image span of the text's size; other text stays as is.
 */
package com.wanyong.emotionkeyboard.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {

    private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source) {
        return getEmotionContent(emotionType, context, (int) tv.getTextSize(), source);
    }

    public static SpannableString getEmotionContent(int emotionType, Context context, int size, String source) {
        SpannableString spannable = new SpannableString(source == null ? "" : source);
        Matcher m = EMOTION.matcher(spannable);
        while (m.find()) {
            String glyph = EmotionUtils.getGlyph(emotionType, m.group());
            if (glyph == null) {
                continue;
            }
            // The emotion is drawn from its emoji character in one fixed color, where the library
            // draws a picture from its own drawable resources.
            Drawable d = new EmotionDrawable(glyph, size);
            d.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Draws one emoji character to fill its bounds. */
    static class EmotionDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String glyph;

        EmotionDrawable(String glyph, int size) {
            this.glyph = glyph;
            paint.setTextSize(size * 0.9f);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xFFFFB300);
        }

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(glyph, cx, cy, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
