/*
 * A TextView that cuts its text to a set number of lines and ends it with an ellipsis, unless it
 * is marked expanded, and can colour a prefix. setText(text, showMore, spanText, color, callback)
 * stores the text and the state. onMeasure then lays the full text out again on every pass and
 * picks what is shown: the cut text, the full text, or the text as it is, each with the prefix
 * coloured when there is one. It reports that choice through Callback. setChanged changes the
 * expanded flag and asks for a new layout, so the text is cut or shown in full again.
 */
package com.belrorel.souge.widget.ExpandTextView;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandTextView extends TextView {

    /**
     * Holds the full text, with spanText already placed in front when one was given; onMeasure
     * always works from this value and not from what is currently displayed.
     */
    private String mText = "";
    private int maxLineCount = 3;
    private String ellipsizeText = "...";//截断后追加的文字

    private boolean mExpanded;

    private String mSpanText = "";
    private int mSpanTextColor = 0;

    private Callback mCallback;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setEllipsizeText(String ellipsizeText) {
        this.ellipsizeText = ellipsizeText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Lays out mText at the content width to count its real lines, whatever text the view
        // shows at the moment.
        StaticLayout layout = new StaticLayout(mText, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        int lineCount = layout.getLineCount();
        if (lineCount > maxLineCount) {
            //大于最大可显示行数
            if (!mExpanded) {
                //判断是否展开了
                if (mCallback != null) {
                    // The callbacks run on every measure pass, so they can fire many times for a
                    // single setText.
                    mCallback.onCollapse();
                }
                lineCount = maxLineCount;

                float oneline = getPaint().measureText(ellipsizeText);
                //获得最后一个显示行的起始位置
                int start = layout.getLineStart(lineCount - 1);
                //获得最后一个显示行的结尾
                int end = layout.getLineEnd(lineCount - 1);
                //获取一行的内容
                String info = mText.substring(start, (int) end);
                //从右边开始向左遍历，如果发现某个位置后面的字符串的长度（像素值）大于oneline，
                //则找到了最后的截取位置（l），否则为0，增加链接文字的长度不够的情况
                int r = info.length() - 1;
                int l = 0;
                // Walks left until the tail of the last line is at least as wide as the ellipsis.
                // For example, with 5px characters in "abcdef" and a 12px "...", "f" is 5, "ef" is
                // 10 and "def" is 15, so l=3 and the line becomes "abc...". If no tail is wide
                // enough, l stays 0 and the whole line is replaced.
                while (r > 0) {
                    String temp = info.substring(r, info.length());
                    if (getPaint().measureText(temp) >= oneline) {
                        l = r;
                        break;
                    }
                    r--;
                }

                String text = info.substring(0, l) + ellipsizeText;
                // Keeps every line before the last visible one unchanged and puts only the
                // shortened last line after them.
                String endText = mText.substring(0, start) + text;
                if (TextUtils.isEmpty(mSpanText)) {
                    setText(endText);
                } else {
                    setSpannableString(endText, mSpanText);
                }
            } else {
                //已展开，显示所有
                if (mCallback != null) {
                    mCallback.onExpand();
                }
                if (TextUtils.isEmpty(mSpanText)) {
                    setText(mText);
                } else {
                    setSpannableString(mText, mSpanText);
                }
            }
        } else {
            //不大于最大展示行数，直接显示
            if (mCallback != null) {
                mCallback.onLoss();
            }
            if (TextUtils.isEmpty(mSpanText)) {
                setText(mText);
            } else {
                setSpannableString(mText, mSpanText);
            }
        }
        //重新计算新增内容的高度
        int allheight = 0;
        for (int i = 0; i < lineCount; i++) {
            Rect rect = new Rect();
            layout.getLineBounds(0, rect);
            int height = rect.height();
            allheight += height + 1;
        }
        allheight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), allheight);
    }

    /**
     * 设置展示文字
     *
     * @param text     展示的文字
     * @param showMore 展开用true
     * @param spanText 最前面添加的颜色Text
     */
    public void setText(String text, boolean showMore, String spanText, int spanColor, Callback callback) {
        mText = text;
        mExpanded = showMore;
        mSpanText = spanText;
        mSpanTextColor = spanColor;
        mCallback = callback;

        if (!TextUtils.isEmpty(mSpanText)) {
            // The prefix goes into mText, so it counts in the line measurement and can be coloured
            // over its own length.
            mText = mSpanText + mText;
        }
        // Shows the raw text for now; the next onMeasure replaces it with the cut or coloured
        // version.
        setText(text);
    }

    /**
     * 设置highline
     *
     * @param endText  要显示的文字
     * @param spanText 开头需着色的文字
     */
    private void setSpannableString(String endText, String spanText) {
        SpannableString string = new SpannableString(endText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mSpanTextColor);
        // Colours only the first spanText.length() characters, which assumes endText starts with
        // spanText.
        string.setSpan(colorSpan, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(string);
    }

    public void setChanged(boolean changed) {
        mExpanded = changed;
        // requestLayout makes onMeasure run again, which cuts the text or shows all of it and
        // fires the matching callback.
        requestLayout();
    }

    public void setChanged() {
        mExpanded = !mExpanded;
        requestLayout();
    }

    /**
     * Each measure pass calls one method: onCollapse when the text is cut, onExpand when it is
     * expanded past the limit, and onLoss when it fits.
     */
    public interface Callback {
        public void onExpand();
        public void onCollapse();
        public void onLoss();

    }
}
