/*
 * Stand-in for RangeSeekBar's OnRangeChangedListener (com.jaygoo.widget), a library the Maven
 * registry does not serve. Written from the project's implementations.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
