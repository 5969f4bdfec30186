/*
 * Keeps at most one RadioButton checked among the children of a FlexboxLayout. Each RadioButton
 * added gets an id and the shared childListener. When a child is checked from outside, that
 * listener unchecks the previous one and records the new id. Changes this class makes itself go
 * through setCheckedStateForView with protectFromCheckedChange set, so the listener ignores them.
 * Every change of checked id goes through setCheckedId, which notifies the group listener only on
 * a real change.
 */
package com.belrorel.souge.widget.FlexRadioGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 可换行的单选组：子 RadioButton 按 Flexbox 排列，同一时间最多一个被选中。
 * 没有 id 的 RadioButton 加入时自动生成 id，getCheckedRadioButtonId 返回选中按钮的 id（没有为 -1）。
 */
public class FlexRadioGroup extends FlexboxLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }

    private int checkedId = View.NO_ID;
    /**
     * Re-entrancy flag, set while this class calls setChecked itself, so that childListener does
     * not treat that call as an outside change.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            protectFromCheckedChange = true;
            // The old button is unchecked with the flag set, so its own listener call returns
            // early instead of running this logic again.
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                setCheckedStateForView(checkedId, false);
            }
            protectFromCheckedChange = false;
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (checkedId == buttonView.getId()) {
                setCheckedId(View.NO_ID);
            }
        }
    };

    public FlexRadioGroup(Context context) {
        this(context, null);
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            // Only a group built in code is forced to wrap; an inflated one takes its wrapping
            // from XML.
            setFlexWrap(FlexWrap.WRAP);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.getId() == View.NO_ID) {
                // A generated id lets setCheckedStateForView find the button later by id.
                button.setId(View.generateViewId());
            }
            // A button that arrives already checked replaces the current selection, so with two
            // pre-checked children the one added later wins.
            if (button.isChecked()) {
                protectFromCheckedChange = true;
                if (checkedId != View.NO_ID) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(childListener);
        }
        super.addView(child, index, params);
    }

    public void check(int id) {
        // Checking the id that is already checked does nothing; NO_ID is not stopped here, but
        // with nothing checked the rest of the method changes nothing.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            // The id is recorded as checked even when no RadioButton with that id is found.
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        boolean changed = id != checkedId;
        checkedId = id;
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so a nested view with this id is also toggled
        // if it is a RadioButton.
        View v = findViewById(viewId);
        if (v instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) v).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }
}
