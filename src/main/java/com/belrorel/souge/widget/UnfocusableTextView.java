/*
 * TextView that always reports having no focusable views, whatever its own focus settings are.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnfocusableTextView extends TextView {
	public UnfocusableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnfocusableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnfocusableTextView(Context context) {
		super(context);
	}

	/**
	 * hasFocusable returns false here even if the view is focusable.
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}
}
