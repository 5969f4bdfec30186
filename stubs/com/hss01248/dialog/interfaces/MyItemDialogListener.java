/*
 * Stand-in for DialogUtil (com.github.hss01248:DialogUtil), which the Maven registry does not serve.
 * Written from the app's callers: the chosen row of a bottom item dialog reports here.
 */
package com.hss01248.dialog.interfaces;

public abstract class MyItemDialogListener {
    /** The row with this text, at this position of the list, was chosen. */
    public abstract void onItemClick(CharSequence text, int position);

    /** The bottom (cancel) button was pressed. */
    public void onBottomBtnClick() {
    }
}
