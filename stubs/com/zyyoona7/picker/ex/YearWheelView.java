/*
 * Stand-in for WheelPicker's YearWheelView (com.zyyoona7.picker.ex), a library the Maven registry
 * does not serve. Written from the project's callers: a WheelView of the years 1900-2100.
 */
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class YearWheelView extends WheelView<Integer> {

    private int startYear = 1900;
    private int endYear = 2100;

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setYearRange(startYear, endYear);
    }

    public void setYearRange(int start, int end) {
        startYear = start;
        endYear = end;
        List<Integer> years = new ArrayList<>();
        for (int y = start; y <= end; y++) {
            years.add(y);
        }
        setData(years);
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(Math.max(startYear, Math.min(year, endYear)) - startYear);
    }

    public int getSelectedYear() {
        Integer year = getSelectedItemData();
        return year == null ? startYear : year;
    }
}
