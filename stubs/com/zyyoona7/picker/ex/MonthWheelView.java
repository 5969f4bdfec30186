/*
 * Stand-in for WheelPicker's MonthWheelView (com.zyyoona7.picker.ex), a library the Maven registry
 * does not serve. Written from the project's callers: a WheelView of the months 1-12.
 */
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class MonthWheelView extends WheelView<Integer> {

    public MonthWheelView(Context context) {
        this(context, null);
    }

    public MonthWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        setData(months);
    }

    /** month: 1-12. */
    public void setSelectedMonth(int month) {
        setSelectedItemPosition(Math.max(1, Math.min(month, 12)) - 1);
    }

    public int getSelectedMonth() {
        return getSelectedItemPosition() + 1;
    }
}
