/*
 * Pairs a MentionEditText with a counter TextView and an underline View, inflated from
 * fj_mention_edittext_count, and keeps the text to at most MaxNum characters. Configuration calls
 * return this and must come before show(), because show() reads TYPES and MaxNum to set the first
 * counter text and to install both the LengthFilter and mTextWatcher. Each later edit goes through
 * the watcher, which trims overflow and then calls setLeftCount. append adds text, focuses the
 * field and calls KeyboardUtils.showSoftInput on it.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.utils.KeyboardUtils;
import com.belrorel.souge.widget.at.MentionEditText;

/**
 * 带字数显示的EditText
 */
public class FJMentionEditText extends RelativeLayout {
    public static final String SINGULAR = "Singular";
    public static final String PERCENTAGE = "Percentage";
    private MentionEditText etContent;
    private View vLine;
    /**
     * Counter style, either SINGULAR or PERCENTAGE. Any other value writes no counter, and null
     * makes show() throw.
     */
    private String TYPES = SINGULAR;
    /**
     * Limit applied by both the length filter and the watcher; it starts at 100.
     */
    private int MaxNum = 100;
    private TextView tvNum;

    public FJMentionEditText(Context context) {
        this(context, null);
    }

    public FJMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fj_mention_edittext_count, this, true);
        etContent = (MentionEditText) findViewById(R.id.etContent);
        tvNum = (TextView) findViewById(R.id.tvNum);
        vLine = findViewById(R.id.vLine);
    }

    /**
     * 设置提示信息
     **/
    public FJMentionEditText setEtHint(String hint) {
        etContent.setHint(hint);
        return this;
    }

    /**
     * 获取文本内容
     **/
    public String getText() {
        return etContent.getText().toString();
    }

    /**
     * 设置横线颜色
     **/
    public FJMentionEditText setLineColor(String color) {
        // Throws IllegalArgumentException if Color.parseColor cannot read the string.
        vLine.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    /**
     * 设置显示方式
     *
     * @param type SINGULAR:单项递减数字 PERCENTAGE:百分比
     **/
    public FJMentionEditText setType(String type) {
        TYPES = type;
        return this;
    }

    /**
     * 设置字数
     **/
    public FJMentionEditText setLength(int length) {
        // Takes effect only if show() is called afterwards, since the filter and the starting
        // counter are set there.
        MaxNum = length;
        return this;
    }

    /**
     * 设置EditText最小高度
     **/
    public FJMentionEditText setEtMinHeight(int minHeight) {
        etContent.setMinHeight(minHeight);
        return this;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            // The cursor range is captured first so overflow is cut immediately before the cursor.
            // For example, with MaxNum 3 and "abXc" with the cursor after X at 3, one pass deletes
            // X and leaves "abc". With the cursor at 0, characters come off the end instead.
            editStart = etContent.getSelectionStart();
            editEnd = etContent.getSelectionEnd();
            // Editing s here would call afterTextChanged recursively, so the watcher is removed
            // while trimming and added back afterwards.
            etContent.removeTextChangedListener(mTextWatcher);
            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
            while ((calculateLength(s.toString()) > MaxNum)) {// 当输入字符个数超过限制的大小时，进行截断操作
                if (editStart > 0) {
                    s.delete(--editStart, editEnd);
                    editEnd--;
                } else {
                    s.delete(s.length() - 1, s.length());
                }
            }
            etContent.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }
    };

    /**
     * Both modes derive from the same count. With MaxNum 50 and 12 characters, SINGULAR shows "38"
     * and PERCENTAGE shows "12/50", because MaxNum - (MaxNum - count) reduces to the count.
     */
    private void setLeftCount() {
        if (TYPES.equals(SINGULAR))
            tvNum.setText(String.valueOf((MaxNum - getInputCount())));
        else if (TYPES.equals(PERCENTAGE))
            tvNum.setText((MaxNum - (MaxNum - getInputCount())) + "/" + MaxNum);
    }

    private long getInputCount() {
        return calculateLength(etContent.getText().toString());
    }

    public static long calculateLength(CharSequence c) {
        // Both branches add one, so each char counts once and the total is c.length(); "" yields
        // 0.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0) {
                len++;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 显示字数
     **/
    public FJMentionEditText show() {
        if (TYPES.equals(SINGULAR))
            tvNum.setText(String.valueOf(MaxNum));
        else if (TYPES.equals(PERCENTAGE))
            tvNum.setText(0 + "/" + MaxNum);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxNum)});
        etContent.addTextChangedListener(mTextWatcher);
        return this;
    }

    public float getEditTextSize() {
        return etContent.getTextSize();
    }

    public void setEditTextSize(float size) {
        // The one-argument setTextSize reads the value in sp, whereas getEditTextSize returns
        // pixels.
        etContent.setTextSize(size);
    }

    public MentionEditText getTextView() {
        return etContent;
    }

    public void append(String text) {
        etContent.append(text);
        // Focus is requested after appending so the keyboard opens on the field that now holds the
        // new text.
        etContent.setFocusable(true);
        etContent.requestFocus();
        KeyboardUtils.showSoftInput(etContent);
    }
}
