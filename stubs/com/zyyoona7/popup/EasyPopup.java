/*
 * Stand-in for EasyPopup (com.zyyoona7.popup), a library the Maven registry does not serve.
 * Written from the project's callers: a builder around a PopupWindow whose content is inflated
 * from a layout in apply(), handed to the OnViewListener, and shown next to an anchor view by
 * showAtAnchorView(anchor, vertical, horizontal, x, y).
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    /** Vertical position against the anchor (showAtAnchorView's second argument). */
    public static final int CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    /** Horizontal position against the anchor (third argument); CENTER is 0 as above. */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private Context context;
    private int layoutId;
    private View contentView;
    private int animationStyle;
    private boolean focusAndOutsideEnable = true;
    private OnViewListener onViewListener;
    private PopupWindow.OnDismissListener onDismissListener;
    private PopupWindow popupWindow;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public static EasyPopup create(Context context) {
        EasyPopup popup = new EasyPopup();
        popup.context = context;
        return popup;
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.contentView = null;
        return this;
    }

    public EasyPopup setContentView(View view) {
        this.contentView = view;
        this.context = view.getContext();
        this.layoutId = 0;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        this.onViewListener = listener;
        return this;
    }

    /** Focusable, and a touch outside dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        if (popupWindow != null) {
            popupWindow.setFocusable(enable);
            popupWindow.setOutsideTouchable(enable);
        }
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(listener);
        }
        return this;
    }

    /** Builds the window: inflates the content and calls the OnViewListener. */
    public EasyPopup apply() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        popupWindow = new PopupWindow(contentView, width, height, focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setOnDismissListener(onDismissListener);
        if (onViewListener != null) {
            onViewListener.initViews(contentView, this);
        }
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : contentView.<T>findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showAsDropDown(View anchor) {
        showAtAnchorView(anchor, BELOW, ALIGN_LEFT, 0, 0);
    }

    public void showAtAnchorView(View anchor, int vertical, int horizontal, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = width > 0 ? width : contentView.getMeasuredWidth();
        int h = height > 0 ? height : contentView.getMeasuredHeight();
        // The anchor's place on the screen, as showAtLocation takes it, so that an anchor in a dialog also gets
        // the popup beside it (the library places the popup relative to the anchor, wherever its window is).
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int px;
        switch (horizontal) {
            case LEFT:
                px = loc[0] - w;
                break;
            case RIGHT:
                px = loc[0] + anchor.getWidth();
                break;
            case ALIGN_LEFT:
                px = loc[0];
                break;
            case ALIGN_RIGHT:
                px = loc[0] + anchor.getWidth() - w;
                break;
            case CENTER:
            default:
                px = loc[0] + (anchor.getWidth() - w) / 2;
                break;
        }
        int py;
        switch (vertical) {
            case ABOVE:
                py = loc[1] - h;
                break;
            case BELOW:
                py = loc[1] + anchor.getHeight();
                break;
            case ALIGN_TOP:
                py = loc[1];
                break;
            case ALIGN_BOTTOM:
                py = loc[1] + anchor.getHeight() - h;
                break;
            case CENTER:
            default:
                py = loc[1] + (anchor.getHeight() - h) / 2;
                break;
        }
        popupWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, px + x, py + y);
    }
}
