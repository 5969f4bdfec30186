/*
 * Callback that receives an edit text's new value as a String.
 */
package com.belrorel.souge.interfaces.listener;

public interface OnEditTextChangeListener {
    void onChange(String s);
}
