/*
 * Counts down on a TextView for resending a verification code, rewriting its text each tick and
 * re-enabling it at the end.
 */
package com.belrorel.souge.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyDownTime extends CountDownTimer {
    private TextView timeDown;

    public MyDownTime(long millisInFuture, long countDownInterval, TextView time) {
        super(millisInFuture, countDownInterval);
        timeDown = time;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, e.g. 59500 ms gives "(59)".
        timeDown.setText("(" + millisUntilFinished / 1000 + ")重发验证码");
    }
    @Override
    public void onFinish() {
        timeDown.setEnabled(true);
        timeDown.setText("重发验证码");
    }
}
