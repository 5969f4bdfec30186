/*
 * Text view used as a single-choice picker. attachDataSource copies the list, selects index 0 and
 * drops any popup. The first click builds a ListPopupWindow over the current items, and later
 * clicks reuse it. A row click stores the position, shows the item's String.valueOf text and
 * reports the choice to the listener, passing the position also as the id.
 */
package com.belrorel.souge.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示当前选中项的文字，点击弹出列表，选中后更新文字并回调
 * AdapterView.OnItemSelectedListener（位置即数据源下标）。attachDataSource 后默认选中第 0 项。
 */
public class NiceSpinner extends AppCompatTextView {

    /**
     * Holds a copy of the attached list, so later changes to the caller's list do not show until
     * attachDataSource is called again.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Index into items; it stays 0 even when items is empty.
     */
    private int selectedIndex;
    private ListPopupWindow popup;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // A text color of 0 is fully transparent and the text would be invisible, so black is used
        // instead.
        if (getCurrentTextColor() == 0) {
            setTextColor(Color.BLACK);
        }
        // Set through super, so the click opens the dropdown; a later setOnClickListener on this
        // view replaces it, because this class does not override that method.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedIndex = 0;
        // A null or empty list clears the text.
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
        // Dropped so the next showDropDown builds a new adapter over the refreshed items; getPopup
        // returns null until then.
        popup = null;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Object getSelectedItem() {
        // Null when there are no items, otherwise the item at selectedIndex.
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    /** 弹出的列表（未弹出过时为 null）。 */
    public ListPopupWindow getPopup() {
        return popup;
    }

    public void showDropDown() {
        // With nothing to pick from, no popup is shown.
        if (items.isEmpty()) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            // The adapter wraps the items list itself, and each row shows the item's toString.
            popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            popup.setAnchorView(this);
            // A modal popup takes focus, and a touch outside it dismisses it instead of reaching
            // the views below.
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(parent, view, position);
                    popup.dismiss();
                }
            });
        }
        popup.show();
    }

    private void select(AdapterView<?> parent, View view, int position) {
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
        if (onItemSelectedListener != null) {
            // The position is passed both as the position and as the id.
            onItemSelectedListener.onItemSelected(parent, view, position, position);
        }
    }
}
