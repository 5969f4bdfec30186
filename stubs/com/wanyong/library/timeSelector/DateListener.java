/*
 * Stand-in for the time selector's DateListener (com.wanyong.library.timeSelector), a library the
 * Maven registry does not serve. Written from the project's implementations.
 */
package com.wanyong.library.timeSelector;

public interface DateListener {
    /** The chosen time as "yyyy-MM-dd HH:mm" and its parts (month 1-12; the last is seconds, 0). */
    void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second);

    /** The "empty" button: no time chosen, date is "". */
    void onReturnDate(String date);
}
