/*
 * Stand-in for WheelPicker's DayWheelView (com.zyyoona7.picker.ex), a library the Maven registry
 * does not serve. Written from the project's callers: a WheelView of the days of its year and
 * month (today's until set); changing the year or month rebuilds the days and keeps the selected
 * day where it still exists (else the month's last day).
 */
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayWheelView extends WheelView<Integer> {

    private int year;
    private int month;

    public DayWheelView(Context context) {
        this(context, null);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        rebuild(1);
    }

    public void setYear(int year) {
        int day = getSelectedDay();
        this.year = year;
        rebuild(day);
    }

    /** month: 1-12. */
    public void setMonth(int month) {
        int day = getSelectedDay();
        this.month = Math.max(1, Math.min(month, 12));
        rebuild(day);
    }

    public void setYearAndMonth(int year, int month) {
        int day = getSelectedDay();
        this.year = year;
        this.month = Math.max(1, Math.min(month, 12));
        rebuild(day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(Math.max(1, Math.min(day, daysInMonth())) - 1);
    }

    public int getSelectedDay() {
        return getSelectedItemPosition() + 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void rebuild(int keepDay) {
        int days = daysInMonth();
        List<Integer> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            list.add(d);
        }
        setData(list);
        setSelectedDay(keepDay);
    }
}
