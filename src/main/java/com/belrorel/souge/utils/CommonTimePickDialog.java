/*
 * Builds date and time picker dialogs from wheel views, anchored to the bottom of the screen, and
 * reports the confirmed choice through OnCommonTimePickerListener. The choice arrives as five
 * strings: year, month, day, hour and minute, with an empty string for any column a dialog does
 * not offer. Each show method inflates a layout, wires up the wheels and sets Cancel to dismiss.
 * OK reads the wheels, calls the listener if it is non-null, and dismisses; the method then shows
 * the dialog and sizes its window. Where a day wheel is used, the year and month wheels push their
 * selections into it, and OK reads year and month back from the day wheel. showTimeHMPicker
 * delegates to showTimePicker with fixed column flags, and dip2px supports a layout adjustment
 * there.
 */
package com.belrorel.souge.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and no fields, so each call builds its own dialog and nothing is
 * shared between calls.
 */
public class CommonTimePickDialog {
    /**
     * Shows one cyclic wheel filled from list in the minute column, with the year, month, day and
     * hour columns removed. OK passes String.valueOf of the selected item as minData and empty
     * strings for the other four. T can be any type, since only its String.valueOf text reaches
     * the listener.
     */
    public static <T> void showSingleCustomPicker(final Context context, List<T> list, String unit, final OnCommonTimePickerListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_ymdhm_time_picker, null);
        final AlertDialog timePickerDialog = new AlertDialog.Builder(context).create();

        TextView tvTimePickCancel = view.findViewById(R.id.tv_time_pick_cancel);
        TextView tvTimePickOk = view.findViewById(R.id.tv_time_pick_ok);
        TextView tvYear = view.findViewById(R.id.tv_year);
        TextView tvMonth = view.findViewById(R.id.tv_month);
        TextView tvDay = view.findViewById(R.id.tv_day);
        TextView tvHour = view.findViewById(R.id.tv_hour);
        TextView tvMin = view.findViewById(R.id.tv_min);
        YearWheelView wheelViewYear = view.findViewById(R.id.wheelView_year);
        MonthWheelView wheelViewMonth = view.findViewById(R.id.wheelView_month);
        DayWheelView wheelViewDay = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_Hour);
        WheelView wheelViewMin = view.findViewById(R.id.wheelView_Min);

        wheelViewMin.setCyclic(true);
        wheelViewMin.setData(list);


        // GONE rather than INVISIBLE, so the removed columns take no space in the layout.
        wheelViewYear.setVisibility(View.GONE);tvYear.setVisibility(View.GONE);
        wheelViewMonth.setVisibility(View.GONE);tvMonth.setVisibility(View.GONE);
        wheelViewDay.setVisibility(View.GONE);tvDay.setVisibility(View.GONE);
        wheelViewHour.setVisibility(View.GONE);tvHour.setVisibility(View.GONE);

        wheelViewMin.setVisibility(View.VISIBLE);
        tvMin.setVisibility(View.VISIBLE);
        // The label's width is switched to wrap its text, so its width follows the unit string.
        // The cast requires the label to sit in a RelativeLayout, or it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParamsSecond = (RelativeLayout.LayoutParams) tvMin.getLayoutParams();//取控件textView当前的布局参数
        layoutParamsSecond.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tvMin.setLayoutParams(layoutParamsSecond);
        // Concatenating with "" turns a null unit into the text "null".
        tvMin.setText(unit + "");



        tvTimePickCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog.dismiss();
            }
        });
        tvTimePickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with a null listener OK only dismisses the dialog.
                if (listener != null){
                    String minData = "";
                    minData += String.valueOf(wheelViewMin.getSelectedItemData());
                    listener.onClickOk("", "", "", "", minData);
                }
                timePickerDialog.dismiss();
            }
        });
        // The dialog is shown before its window is touched, so the inflated view set next replaces
        // whatever content the AlertDialog put in place while showing.
        timePickerDialog.show();
        Window window = timePickerDialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the inflated view's own background is
        // drawn. The window is then stretched to full width, given wrap height and pinned to the
        // bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * The flags are ordered year, month, day, hour, minute, so only the last two columns show.
     * Because year, month and day are all off, showTimePicker also relabels the hour and minute
     * columns and shifts the minute wheel. OK reports hour and minute with the first three strings
     * empty.
     */
    public static void showTimeHMPicker(final Context context, final OnCommonTimePickerListener listener) {
        List<Boolean> itemShow = new ArrayList<>();
        itemShow.add(false);
        itemShow.add(false);
        itemShow.add(false);
        itemShow.add(true);
        itemShow.add(true);
        showTimePicker(context, itemShow, listener);
    }

    /**
     * A year-month-day picker on its own layout, starting at today's date. OK always fills the
     * first three strings and leaves hour and minute empty.
     */
    public static void showSGTXTimePicker(final Context context, final OnCommonTimePickerListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sgtx_time_picker, null);
        final AlertDialog timePickerDialog = new AlertDialog.Builder(context).create();

        TextView tvTimePickCancel = view.findViewById(R.id.tv_time_pick_cancel);
        TextView tvTimePickOk = view.findViewById(R.id.tv_time_pick_ok);
        YearWheelView wheelViewYear = view.findViewById(R.id.wheelView_year);
        MonthWheelView wheelViewMonth = view.findViewById(R.id.wheelView_month);
        DayWheelView wheelViewDay = view.findViewById(R.id.wheelView_day);

        wheelViewYear.setCyclic(true);
        wheelViewMonth.setCyclic(true);
        wheelViewDay.setCyclic(true);

        Date date = new Date();
        //获取Calendar实例
        Calendar calendar = Calendar.getInstance();
        //使用给定的 Date 设置此 Calendar 的时间。
        calendar.setTime(date);
        wheelViewYear.setSelectedYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12: March is 2 in Calendar and 3
        // here.
        wheelViewMonth.setSelectedMonth(calendar.get(Calendar.MONTH) + 1);
        wheelViewDay.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH));

        // The year and month wheels forward each new selection to the day wheel, so it carries the
        // chosen year and month. OK depends on this, because it reads year and month from the day
        // wheel rather than from their own wheels.
        wheelViewYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                wheelViewDay.setYear(selectedItemData);
            }
        });
        wheelViewMonth.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                wheelViewDay.setMonth(selectedItemData);
            }
        });
        wheelViewDay.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
            }
        });

        tvTimePickCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog.dismiss();
            }
        });
        tvTimePickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    String yearData = "";
                    yearData += String.valueOf(wheelViewDay.getYear());
                    String monthData = "";
                    monthData += String.valueOf(wheelViewDay.getMonth());
                    String dayData = "";
                    dayData += String.valueOf(wheelViewDay.getSelectedDay());
                    listener.onClickOk(yearData, monthData, dayData, "", "");
                }
                timePickerDialog.dismiss();
            }
        });
        timePickerDialog.show();
        Window window = timePickerDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Shows any mix of the five columns chosen by itemShow, in the order year, month, day, hour,
     * minute. Anything other than exactly five flags returns at once without a dialog, and a null
     * flag throws when it is unboxed. Hours run 0 to 23 and minutes 0 to 59, and the pair 0:00 is
     * blocked by the hour and minute listeners.
     */
    public static void showTimePicker(final Context context, final List<Boolean> itemShow, final OnCommonTimePickerListener listener) {
        if (itemShow == null || itemShow.size() != 5){
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_ymdhm_time_picker, null);
        final AlertDialog timePickerDialog = new AlertDialog.Builder(context).create();

        TextView tvTimePickCancel = view.findViewById(R.id.tv_time_pick_cancel);
        TextView tvTimePickOk = view.findViewById(R.id.tv_time_pick_ok);
        TextView tvYear = view.findViewById(R.id.tv_year);
        TextView tvMonth = view.findViewById(R.id.tv_month);
        TextView tvDay = view.findViewById(R.id.tv_day);
        TextView tvHour = view.findViewById(R.id.tv_hour);
        TextView tvMin = view.findViewById(R.id.tv_min);
        YearWheelView wheelViewYear = view.findViewById(R.id.wheelView_year);
        MonthWheelView wheelViewMonth = view.findViewById(R.id.wheelView_month);
        DayWheelView wheelViewDay = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_Hour);
        WheelView wheelViewMin = view.findViewById(R.id.wheelView_Min);

        wheelViewYear.setCyclic(true);
        wheelViewMonth.setCyclic(true);
        wheelViewDay.setCyclic(true);
        wheelViewHour.setCyclic(true);
        wheelViewMin.setCyclic(true);

        // Each list index holds its own value (index 5 holds 5), so the listeners below can test
        // positions as if they were hours and minutes.
        List<Integer> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++){
            hourList.add(i);
        }
        wheelViewHour.setData(hourList);
        List<Integer> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++){
            minList.add(i);
        }
        wheelViewMin.setData(minList);
        // The minute starts at position 1, value 1, so the starting pick is never 0 minutes.
        wheelViewMin.setSelectedItemPosition(1);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Same start-at-today setup as the year-month-day picker.
        wheelViewYear.setSelectedYear(calendar.get(Calendar.YEAR));
        wheelViewMonth.setSelectedMonth(calendar.get(Calendar.MONTH) + 1);
        wheelViewDay.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH));

        wheelViewYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                wheelViewDay.setYear(selectedItemData);
            }
        });
        wheelViewMonth.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                wheelViewDay.setMonth(selectedItemData);
            }
        });
        // The hour and minute listeners together keep the pick from being 0 hours 0 minutes:
        // whenever hour position 0 meets minute position 0, the minute wheel moves to 1. For
        // example, scrolling the minute to 0 while the hour is 0 gives 0:01, and scrolling the
        // hour to 0 while the minute is 0 also gives 0:01. This applies whether or not those
        // columns are visible.
        wheelViewHour.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                if (selectedItemPosition == 0 && wheelViewMin.getSelectedItemPosition() == 0){
                    wheelViewMin.setSelectedItemPosition(1);
                }
            }
        });
        wheelViewMin.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                if (selectedItemPosition == 0 && wheelViewHour.getSelectedItemPosition() == 0){
                    // If this move fires the minute listener again, position 1 fails the test, so
                    // it stops there.
                    wheelViewMin.setSelectedItemPosition(1);
                }
            }
        });

        // Each false flag removes its wheel and label with GONE, so hidden columns take no space.
        if (!itemShow.get(0)){
            wheelViewYear.setVisibility(View.GONE);
            tvYear.setVisibility(View.GONE);
        }
        if (!itemShow.get(1)){
            wheelViewMonth.setVisibility(View.GONE);
            tvMonth.setVisibility(View.GONE);
        }
        if (!itemShow.get(2)){
            wheelViewDay.setVisibility(View.GONE);
            tvDay.setVisibility(View.GONE);
        }
        if (!itemShow.get(3)){
            wheelViewHour.setVisibility(View.GONE);
            tvHour.setVisibility(View.GONE);
        }
        if (!itemShow.get(4)){
            wheelViewMin.setVisibility(View.GONE);
            tvMin.setVisibility(View.GONE);
        }else{
            // With year, month and day all off, the minute wheel gets a 57 dp left margin through
            // dip2px, and both the hour and minute labels widen to fit new text. The hour label is
            // changed even when the hour flag is false, in which case it is already hidden.
            if (!itemShow.get(0) && !itemShow.get(1) && !itemShow.get(2)){
                RelativeLayout.LayoutParams layoutParamsMin = (RelativeLayout.LayoutParams) wheelViewMin.getLayoutParams();//取控件当前的布局参数
                layoutParamsMin.leftMargin = dip2px(context, 57);
                wheelViewMin.setLayoutParams(layoutParamsMin);
                RelativeLayout.LayoutParams layoutParamsHour = (RelativeLayout.LayoutParams) tvHour.getLayoutParams();//取控件textView当前的布局参数
                layoutParamsHour.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tvHour.setLayoutParams(layoutParamsHour);
                tvHour.setText("小时");
                RelativeLayout.LayoutParams layoutParamsSecond = (RelativeLayout.LayoutParams) tvMin.getLayoutParams();//取控件textView当前的布局参数
                layoutParamsSecond.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tvMin.setLayoutParams(layoutParamsSecond);
                tvMin.setText("分钟");
            }

        }

        wheelViewDay.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
            }
        });

        tvTimePickCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog.dismiss();
            }
        });
        tvTimePickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // Each string stays empty for a column whose flag is false, so the listener
                    // can tell which columns were offered. Year and month again come from the day
                    // wheel, not their own wheels.
                    String yearData = "";
                    if (itemShow.get(0))
                        yearData += String.valueOf(wheelViewDay.getYear());
                    String monthData = "";
                    if (itemShow.get(1))
                        monthData += String.valueOf(wheelViewDay.getMonth());
                    String dayData = "";
                    if (itemShow.get(2))
                        dayData += String.valueOf(wheelViewDay.getSelectedDay());
                    String hourData = "";
                    if (itemShow.get(3))
                        hourData += String.valueOf(wheelViewHour.getSelectedItemData());
                    String minData = "";
                    if (itemShow.get(4))
                        minData += String.valueOf(wheelViewMin.getSelectedItemData());
                    listener.onClickOk(yearData, monthData, dayData, hourData, minData);
                }
                timePickerDialog.dismiss();
            }
        });
        timePickerDialog.show();
        Window window = timePickerDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Receives the confirmed pick as strings. A dialog leaves empty any column it does not offer,
     * and the numeric columns arrive as plain String.valueOf text with no zero padding, for
     * example "5" for minute five.
     */
    public interface OnCommonTimePickerListener{
        void onClickOk(String yearData, String monthData, String dayData, String hourData, String minData);
    }

    /**
     * A full year-to-minute picker on its own layout; all five columns always show and OK always
     * fills all five strings. Unlike showTimePicker, it sets no starting minute and does not block
     * 0:00.
     */
    public static void showTimePickerIOS(final Context context, final OnCommonTimePickerListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_ymdhm_time_picker_ios, null);
        final AlertDialog timePickerDialog = new AlertDialog.Builder(context).create();

        TextView tvTimePickCancel = view.findViewById(R.id.tv_time_pick_cancel);
        TextView tvTimePickOk = view.findViewById(R.id.tv_time_pick_ok);
        YearWheelView wheelViewYear = view.findViewById(R.id.wheelView_year);
        MonthWheelView wheelViewMonth = view.findViewById(R.id.wheelView_month);
        DayWheelView wheelViewDay = view.findViewById(R.id.wheelView_day);
        WheelView wheelViewHour = view.findViewById(R.id.wheelView_Hour);
        WheelView wheelViewMin = view.findViewById(R.id.wheelView_Min);

        wheelViewYear.setCyclic(true);
        wheelViewMonth.setCyclic(true);
        wheelViewDay.setCyclic(true);
        wheelViewHour.setCyclic(true);
        wheelViewMin.setCyclic(true);

        List<Integer> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++){
            hourList.add(i);
        }
        wheelViewHour.setData(hourList);
        List<Integer> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++){
            minList.add(i);
        }
        wheelViewMin.setData(minList);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        wheelViewYear.setSelectedYear(calendar.get(Calendar.YEAR));
        wheelViewMonth.setSelectedMonth(calendar.get(Calendar.MONTH) + 1);
        wheelViewDay.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH));

        wheelViewYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                wheelViewDay.setYear(selectedItemData);
            }
        });
        wheelViewMonth.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
                wheelViewDay.setMonth(selectedItemData);
            }
        });
        wheelViewDay.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer selectedItemData, int selectedItemPosition) {
            }
        });

        tvTimePickCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickerDialog.dismiss();
            }
        });
        tvTimePickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    String yearData = "";
                    yearData += String.valueOf(wheelViewDay.getYear());
                    String monthData = "";
                    monthData += String.valueOf(wheelViewDay.getMonth());
                    String dayData = "";
                    dayData += String.valueOf(wheelViewDay.getSelectedDay());
                    String hourData = "";
                    hourData += String.valueOf(wheelViewHour.getSelectedItemData());
                    String minData = "";
                    minData += String.valueOf(wheelViewMin.getSelectedItemData());
                    listener.onClickOk(yearData, monthData, dayData, hourData, minData);
                }
                timePickerDialog.dismiss();
            }
        });
        timePickerDialog.show();
        Window window = timePickerDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Scales dp by the display density and adds 0.5 before the int cast truncates, which rounds to
     * the nearest pixel for non-negative input. For example, 57 dp at density 2.75 is 156.75 + 0.5
     * = 157.25, giving 157.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
