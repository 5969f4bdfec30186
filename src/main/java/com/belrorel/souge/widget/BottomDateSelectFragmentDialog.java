/*
 * Builds a date picker dialog that sits at the bottom of the screen, all in onCreateDialog. The
 * starting date comes from parseDate on the "data" argument and is clamped to today, and today is
 * also the picker's maximum. Confirm formats the picked date with formatDate, passes it to the
 * listener if one is set, then dismisses. Cancel, or a touch outside, only dismisses. parseDate
 * turns the month 0-based and formatDate turns it back, so a round trip keeps the text the same.
 */
package com.belrorel.souge.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期选择框（出生日期）。参数 "data" 可带初始日期 "yyyy-MM-dd"，解析不了就用今天；
 * 不能选今天以后的日期。点确定回调 dateSelect("yyyy-MM-dd") 并关闭。
 */
public class BottomDateSelectFragmentDialog extends DialogFragment {

    public interface IOnDateSelectListener {
        void dateSelect(String date);
    }

    /**
     * Plain field that is not saved with the fragment; a recreated instance has null here until it
     * is set again, and then confirm only dismisses.
     */
    private IOnDateSelectListener dateSelectListener;

    public void setDateSelectListener(IOnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    /** 把 "yyyy-MM-dd" 解析成 {年, 月(0 起), 日}；格式不对返回 null。 */
    static int[] parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Trimming first means surrounding spaces don't break parsing; text with any separator
        // other than "-" splits into the wrong number of parts and returns null.
        String[] parts = text.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            int y = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            // Days are checked only against 1..31, not against the length of the month;
            // Calendar.set below carries a day past the month's end over into the next month.
            if (m < 1 || m > 12 || d < 1 || d > 31) {
                return null;
            }
            // The month becomes 0-based here to match Calendar and DatePicker.
            return new int[]{y, m - 1, d};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 月份从 0 起。 */
    static String formatDate(int year, int month, int day) {
        // Adds 1 back to the month and pads with zeros, so (5, 0, 7) gives "0005-01-07"; the fixed
        // locale keeps the output in ASCII digits.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_bottom_date_select, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        final DatePicker picker = view.findViewById(R.id.date_picker);
        Calendar now = Calendar.getInstance();
        // With the maximum set to the current moment, the picker cannot move past today.
        picker.setMaxDate(now.getTimeInMillis());
        int[] init = parseDate(getArguments() == null ? null : getArguments().getString("data"));
        if (init != null) {
            Calendar c = Calendar.getInstance();
            c.set(init[0], init[1], init[2]);
            // A future starting date would exceed the picker's maximum, so today is shown instead.
            if (c.after(now)) {
                c = now;
            }
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        } else {
            // Missing or unparsable data starts the picker on today.
            picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }

        view.findViewById(R.id.date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSelectListener != null) {
                    dateSelectListener.dateSelect(formatDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
                }
                dismiss();
            }
        });

        // The window can be null; only when it exists are bottom gravity and full width applied.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }
}
