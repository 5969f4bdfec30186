/*
 * Stand-in for the time selector's TimeSelectorDialog (com.wanyong.library.timeSelector), a library
 * the Maven registry does not serve. Written from the project's callers: a bottom dialog with a
 * title and year / month / day / hour / minute pickers (show type 0; type 1 shows the date only),
 * opening at setCurrentDate ("yyyy-MM-dd HH:mm"); OK returns the choice to the DateListener,
 * the optional "empty" button returns "".
 */
package com.wanyong.library.timeSelector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelectorDialog extends Dialog {

    public static final int SHOW_DATE_TIME = 0;
    public static final int SHOW_DATE = 1;

    private String title = "";
    private int showType = SHOW_DATE_TIME;
    private boolean emptyIsShow = true;
    private int startYear;
    private int endYear;
    private DateListener dateListener;
    private final Calendar current = Calendar.getInstance();

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimeSelectorDialog(Context context) {
        super(context);
        startYear = current.get(Calendar.YEAR) - 100;
        endYear = current.get(Calendar.YEAR) + 100;
    }

    public void setTimeTitle(String title) {
        this.title = title;
    }

    public void setIsShowtype(int type) {
        this.showType = type;
    }

    /** "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd"); an unreadable value keeps now. */
    public void setCurrentDate(String date) {
        if (date == null) {
            return;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                current.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
                return;
            } catch (ParseException ignored) {
                // try the next form
            }
        }
    }

    public void setEmptyIsShow(boolean show) {
        this.emptyIsShow = show;
    }

    public void setStartYear(int year) {
        this.startYear = year;
        if (endYear < year) {
            endYear = year + 100;
        }
    }

    public void setEndYear(int year) {
        this.endYear = year;
    }

    public void setDateListener(DateListener listener) {
        this.dateListener = listener;
    }

    @Override
    public void show() {
        setContentView(build());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        super.show();
    }

    private View build() {
        Context context = getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = button(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (emptyIsShow) {
            TextView empty = button(context, "清空");
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dateListener != null) {
                        dateListener.onReturnDate("");
                    }
                    dismiss();
                }
            });
            bar.addView(empty);
        }
        TextView ok = button(context, "确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnDate();
                dismiss();
            }
        });
        bar.addView(ok);
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        int year = Math.max(startYear, Math.min(current.get(Calendar.YEAR), endYear));
        yearPicker = picker(context, pickers, startYear, endYear, year);
        monthPicker = picker(context, pickers, 1, 12, current.get(Calendar.MONTH) + 1);
        dayPicker = picker(context, pickers, 1, 31, current.get(Calendar.DAY_OF_MONTH));
        hourPicker = picker(context, pickers, 0, 23, current.get(Calendar.HOUR_OF_DAY));
        minutePicker = picker(context, pickers, 0, 59, current.get(Calendar.MINUTE));
        if (showType == SHOW_DATE) {
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
        }
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(fixDays);
        monthPicker.setOnValueChangedListener(fixDays);
        updateDays();
        root.addView(pickers);
        return root;
    }

    private static TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(0xFFDF3031);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    private static NumberPicker picker(Context context, LinearLayout parent, int min, int max, int value) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(value, max)));
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayPicker.getValue(), days);
        dayPicker.setMaxValue(days);
        dayPicker.setValue(day);
    }

    private void returnDate() {
        if (dateListener == null) {
            return;
        }
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();
        int hour = showType == SHOW_DATE ? 0 : hourPicker.getValue();
        int minute = showType == SHOW_DATE ? 0 : minutePicker.getValue();
        String date = showType == SHOW_DATE
                ? String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day)
                : String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
        dateListener.onReturnDate(date, year, month, day, hour, minute, 0);
    }
}
