/*
 * A ClickableSpan that colors its text from a color resource looked up through the Activity and
 * forwards clicks, with a stored tag, to a listener. setListener has to be called before the span
 * can be clicked, because onClick calls the listener directly.
 */
package com.belrorel.souge.widget;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewClickableSpan extends ClickableSpan {
    private IOnTextClickListener listener;
    private Activity context;
    private int colorId;
    private Object tag;

    public TextViewClickableSpan(Activity context, int colorId) {
        this.context = context;
        this.colorId = colorId;
    }

    /**
     * Does not call super, so only the color is set and ClickableSpan's default link color and
     * underline are not applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // 设置文本颜色
        ds.setColor(context.getResources().getColor(colorId));
    }

    @Override
    public void onClick(View widget) {
        // Passes the stored tag unchanged; it is null if setTag was never called.
        listener.onTextClick(tag);
    }

    public void setListener(IOnTextClickListener listener) {
        this.listener = listener;
    }

    public interface IOnTextClickListener {
        void onTextClick(Object tag);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }
}
