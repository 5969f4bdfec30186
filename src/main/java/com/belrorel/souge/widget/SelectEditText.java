/*
 * Forwards every selection change, including plain cursor moves, to an optional callback after the
 * base EditText has handled it. The callback receives the new start and end offsets; when they are
 * equal there is only a cursor.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 会报告光标/选区变化的输入框：每次选区改变都回调 EditTextSelectChange.change(start, end)。
 */
public class SelectEditText extends AppCompatEditText {

    public interface EditTextSelectChange {
        void change(int selStart, int selEnd);
    }

    private EditTextSelectChange editTextSelectChange;

    public SelectEditText(Context context) {
        super(context);
    }

    public SelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditTextSelectChange(EditTextSelectChange editTextSelectChange) {
        this.editTextSelectChange = editTextSelectChange;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Changes that arrive before a callback is set are ignored.
        if (editTextSelectChange != null) {
            editTextSelectChange.change(selStart, selEnd);
        }
    }
}
