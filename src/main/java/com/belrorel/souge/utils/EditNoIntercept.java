/*
 * An EditText that, while its text can scroll vertically, stops its ancestors from intercepting
 * touches. Drags then scroll the text instead of an enclosing scroll container; the constructors
 * only forward to the superclass.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 放在 ScrollView 里的多行输入框：内容能滚动时，触摸不被父布局拦截，让输入框自己滚动
 */
public class EditNoIntercept extends AppCompatEditText {

    public EditNoIntercept(Context context) {
        super(context);
    }

    public EditNoIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditNoIntercept(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the text fits and cannot scroll either way, interception is left alone, so the
        // outer container still scrolls.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Releasing on up or cancel gives interception back to the parent for the next
            // gesture.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Still delegated, so cursor placement and text scrolling keep working.
        return super.onTouchEvent(event);
    }
}
