/*
 * Shows short toasts in four styles: the system default, plus three custom ones that differ only
 * in position and whether bubble adds a check mark. Each entry point first turns the message into
 * text and returns silently when the context is null or the text is empty.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带样式的 toast：纯文字、带对勾图标、居中显示。消息为 null 或空时不显示。
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Plain system toast with no custom view.
     */
    public static void show(Context context, Object msg) {
        String text = text(msg);
        if (context == null || text.isEmpty()) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 深色圆角底的文字 toast（底部）
     */
    public static void show_text(Context context, Object msg) {
        String text = text(msg);
        if (context == null || text.isEmpty()) {
            return;
        }
        // A Toast built with new Toast and setView shows the custom bubble. Without setGravity it
        // keeps the system's default bottom placement.
        Toast toast = new Toast(context);
        toast.setView(bubble(context, text, false));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 带对勾图标的 toast（居中），用于操作成功
     */
    public static void show_icon(Context context, Object msg) {
        String text = text(msg);
        if (context == null || text.isEmpty()) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setView(bubble(context, text, true));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 屏幕居中的文字 toast
     */
    public static void show_center(Context context, Object msg) {
        String text = text(msg);
        if (context == null || text.isEmpty()) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setView(bubble(context, text, false));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The message is shown through String.valueOf, so an Integer resource id prints as digits
     * instead of being looked up. Null becomes empty, and the callers then skip it.
     */
    private static String text(Object msg) {
        return msg == null ? "" : String.valueOf(msg);
    }

    private static LinearLayout bubble(Context context, String text, boolean withIcon) {
        // 12dp padding, doubled horizontally, so the text sits 24dp from the sides and 12dp from
        // the top and bottom.
        int pad = DisplayUtil.dip2px(context, 12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        // Black at about 80% opacity (0xCC is 204 of 255), drawn behind white text.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        layout.setBackground(bg);
        if (withIcon) {
            TextView icon = new TextView(context);
            // The check mark is a 30sp text character rather than a drawable; the vertical layout
            // stacks it above the message.
            icon.setText("\u2713");
            icon.setTextColor(Color.WHITE);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            icon.setGravity(Gravity.CENTER);
            layout.addView(icon);
        }
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        return layout;
    }
}
