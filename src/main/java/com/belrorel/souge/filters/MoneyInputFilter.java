package com.belrorel.souge.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 类描述：金额输入只能输入小数点后两位
 */
public class MoneyInputFilter implements InputFilter {
    /**小数的位数*/
    private static final int DECIMAL_DIGITS=2;
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Typing a dot into an empty field yields "0.".
        if (dest.length()==0 && source.equals(".")) return "0.";
        String[] str = dest.toString().split("\\.");
        // Once two decimals exist, insertions after the decimal point are dropped. Deletes still pass because their source
        // is empty.
        if (str.length > 1 && str[1].length()== DECIMAL_DIGITS && dstart > dest.toString().indexOf('.')) return "";
        return null;
    }
}
