/*
 * Stand-in for DialogUtil (com.github.hss01248:DialogUtil), which the Maven registry does not serve.
 * Written from the app's callers: the buttons of an alert built by StyledDialog report here.
 */
package com.hss01248.dialog.interfaces;

public abstract class MyDialogListener {
    /** The first (confirm) button was pressed. */
    public abstract void onFirst();

    /** The second (cancel) button was pressed. */
    public abstract void onSecond();
}
