/*
 * Provides two separate navigation-bar helpers. assistActivity attaches a layout listener to the
 * content view's first child. On every layout pass that listener sets the child's height to the
 * bottom edge of the visible window frame, so the content ends above the navigation bar or
 * keyboard. checkDeviceHasNavigationBar starts from a framework resource and lets a system
 * property override it.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * 虚拟导航栏的处理：判断设备是否有导航栏；让全屏页面的内容高度随可见区域（不含导航栏）变化
 */
public class AndroidWorkaround {

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first positive measurement is always applied.
     */
    private int usableHeightPrevious;
    /**
     * This LayoutParams object is changed in place; if it is null, no resizing ever happens.
     */
    private final ViewGroup.LayoutParams frameLayoutParams;

    private AndroidWorkaround(View content) {
        // The first child is used when content is a non-empty ViewGroup; otherwise content itself
        // is used.
        mChildOfContent = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : content;
        frameLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    /**
     * content 一般为 findViewById(android.R.id.content)
     */
    public static void assistActivity(View content) {
        if (content != null) {
            // The instance is not stored here; only the layout listener holds a reference to it.
            new AndroidWorkaround(content);
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom coordinate is used, not the height. On a 1920 px screen with a 126 px bar,
        // r.bottom is 1794, so the child becomes 1794 tall.
        int usableHeight = r.bottom;
        // requestLayout triggers another layout pass and another call to this method; the
        // inequality check ends that loop.
        if (usableHeight > 0 && usableHeight != usableHeightPrevious && frameLayoutParams != null) {
            frameLayoutParams.height = usableHeight;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource is missing, and the result then starts as
        // false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = id > 0 && rs.getBoolean(id);
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // get is static, so the receiver is ignored. A value of "1" means hardware keys and no
            // bar, "0" forces a bar, and anything else keeps the resource answer.
            String navBarOverride = (String) get.invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // 读不到系统属性时以资源配置为准
        }
        return hasNavigationBar;
    }
}
