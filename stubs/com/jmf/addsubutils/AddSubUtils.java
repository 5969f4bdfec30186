/*
 * Stand-in for AddSubUtils (com.jmf.addsubutils), a library the Maven registry does not serve.
 * Written from the project's callers: a stepper "[-] number [+]" that moves the number by the
 * step between the minimum and the limit (the smaller of inventory and maximum), warns through
 * OnWarnListener when a press or typed value would leave that range, and reports each new value
 * with its position to OnChangeValueListener. setMinEnable(false) greys the minus button while
 * the number sits at the minimum (a press there still warns); setMinViewEnable /
 * setPlusViewEnable switch the buttons off and on outright.
 */
package com.jmf.addsubutils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stepper built in code from two text buttons and a number field, with fixed sizes, border and
 * colors. The AttributeSet given to the constructors is ignored here, while the library's view
 * reads its styling attributes from it.
 */
public class AddSubUtils extends LinearLayout {

    public interface OnWarnListener {
        void onWarningForInventory(int inventory);

        void onWarningForBuyMax(int max);

        void onWarningForBuyMin(int min);
    }

    public interface OnChangeValueListener {
        void onChangeValue(int value, int position);
    }

    private final TextView minusView;
    private final EditText numberView;
    private final TextView plusView;
    private int step = 1;
    private int buyMin = 1;
    private int buyMax = Integer.MAX_VALUE;
    private int inventory = Integer.MAX_VALUE;
    private int position;
    private int number = 1;
    private boolean minEnable = true;
    private boolean minusViewEnable = true;
    private boolean plusViewEnable = true;
    private OnWarnListener onWarnListener;
    private OnChangeValueListener onChangeValueListener;
    private boolean settingText;

    public AddSubUtils(Context context) {
        this(context, null);
    }

    public AddSubUtils(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubUtils(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(1, (int) density), 0xFFDDDDDD);
        border.setCornerRadius(2 * density);
        setBackground(border);
        int size = (int) (30 * density);

        minusView = button(context, "-");
        plusView = button(context, "+");
        numberView = new EditText(context);
        numberView.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberView.setGravity(Gravity.CENTER);
        numberView.setBackground(null);
        numberView.setTextSize(14);
        numberView.setPadding(0, 0, 0, 0);
        numberView.setMinWidth((int) (44 * density));

        addView(minusView, new LayoutParams(size, size));
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(plusView, new LayoutParams(size, size));

        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subtract();
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
        numberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    typed(s.toString());
                }
            }
        });
        numberView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showNumber();
                }
            }
        });
        showNumber();
    }

    private static TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setTextSize(18);
        b.setTextColor(0xFF333333);
        return b;
    }

    public AddSubUtils setStep(int step) {
        this.step = Math.max(1, step);
        return this;
    }

    public AddSubUtils setBuyMin(int buyMin) {
        this.buyMin = buyMin;
        updateButtons();
        return this;
    }

    public AddSubUtils setBuyMax(int buyMax) {
        this.buyMax = buyMax;
        updateButtons();
        return this;
    }

    public AddSubUtils setInventory(int inventory) {
        this.inventory = inventory;
        updateButtons();
        return this;
    }

    public AddSubUtils setPosition(int position) {
        this.position = position;
        return this;
    }

    /** Sets the number shown; it does not call OnChangeValueListener. */
    public AddSubUtils setCurrentNumber(int number) {
        this.number = number;
        showNumber();
        return this;
    }

    public int getNumber() {
        return number;
    }

    public AddSubUtils setMinEnable(boolean minEnable) {
        this.minEnable = minEnable;
        updateButtons();
        return this;
    }

    public AddSubUtils setMinViewEnable(boolean enable) {
        this.minusViewEnable = enable;
        updateButtons();
        return this;
    }

    public AddSubUtils setPlusViewEnable(boolean enable) {
        this.plusViewEnable = enable;
        updateButtons();
        return this;
    }

    public AddSubUtils setContentTextColor(int color) {
        numberView.setTextColor(color);
        return this;
    }

    public AddSubUtils setOnWarnListener(OnWarnListener listener) {
        this.onWarnListener = listener;
        return this;
    }

    public AddSubUtils setOnChangeValueListener(OnChangeValueListener listener) {
        this.onChangeValueListener = listener;
        return this;
    }

    private int limit() {
        return Math.min(buyMax, inventory);
    }

    private void add() {
        int next = number + step;
        if (next > limit()) {
            warnAbove();
            return;
        }
        change(next);
    }

    private void subtract() {
        int next = number - step;
        if (next < buyMin) {
            if (onWarnListener != null) {
                onWarnListener.onWarningForBuyMin(buyMin);
            }
            return;
        }
        change(next);
    }

    private void warnAbove() {
        if (onWarnListener == null) {
            return;
        }
        if (inventory <= buyMax) {
            onWarnListener.onWarningForInventory(inventory);
        } else {
            onWarnListener.onWarningForBuyMax(buyMax);
        }
    }

    private void typed(String text) {
        if (text.isEmpty()) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            value = Integer.MAX_VALUE;
        }
        if (value > limit()) {
            warnAbove();
            change(limit());
        } else if (value < buyMin) {
            // A lower number may be the start of a longer one; it is corrected when focus leaves.
            number = buyMin;
            if (onWarnListener != null) {
                onWarnListener.onWarningForBuyMin(buyMin);
            }
            updateButtons();
            notifyChange();
        } else if (value != number) {
            number = value;
            updateButtons();
            notifyChange();
        }
    }

    private void change(int value) {
        number = value;
        showNumber();
        notifyChange();
    }

    private void notifyChange() {
        if (onChangeValueListener != null) {
            onChangeValueListener.onChangeValue(number, position);
        }
    }

    private void showNumber() {
        settingText = true;
        numberView.setText(String.valueOf(number));
        numberView.setSelection(numberView.getText().length());
        settingText = false;
        updateButtons();
    }

    private void updateButtons() {
        // At the minimum the minus button stays pressable (it warns) but looks off.
        boolean minusLooksOn = minusViewEnable && (minEnable || number > buyMin);
        minusView.setEnabled(minusViewEnable);
        minusView.setTextColor(minusLooksOn ? 0xFF333333 : 0xFFCCCCCC);
        plusView.setEnabled(plusViewEnable);
        plusView.setTextColor(plusViewEnable ? 0xFF333333 : 0xFFCCCCCC);
        numberView.setEnabled(plusViewEnable || minusViewEnable);
    }
}
