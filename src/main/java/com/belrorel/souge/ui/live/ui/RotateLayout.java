/*
 * Lays out a single child and rotates it by a multiple of a quarter turn while keeping it inside
 * this view's bounds. For 90 and 270, onMeasure swaps width and height. onLayout lays the child
 * out at its unrotated size, rotates it about its top-left corner and shifts it back into view.
 * setOrientation normalises the angle and asks for a new layout only when the angle changes.
 */
package com.belrorel.souge.ui.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对焦框的容器：推流 SDK 在点击对焦的位置显示它的唯一子 View（focus_indicator）。
 * 子 View 可按屏幕方向旋转 0/90/180/270 度显示。
 */
public class RotateLayout extends ViewGroup {

    private View mChild;
    private int mOrientation;

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is cached after inflation; onMeasure looks it up again if it was added
        // later.
        mChild = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mChild == null) {
            mChild = getChildAt(0);
        }
        if (mChild == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        measureChild(mChild, widthMeasureSpec, heightMeasureSpec);
        // For a quarter turn, this view takes the child's height as its width and the child's
        // width as its height; a 40x100 child gives a 100x40 parent.
        if (mOrientation == 90 || mOrientation == 270) {
            setMeasuredDimension(mChild.getMeasuredHeight(), mChild.getMeasuredWidth());
        } else {
            setMeasuredDimension(mChild.getMeasuredWidth(), mChild.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mChild == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        if (mOrientation == 90 || mOrientation == 270) {
            // The child gets the unswapped size, so once rotated it exactly fills this view's box.
            mChild.layout(0, 0, height, width);
        } else {
            mChild.layout(0, 0, width, height);
        }
        mChild.setPivotX(0);
        mChild.setPivotY(0);
        // The negative angle turns the child counter-clockwise about its top-left corner, which
        // moves it out of the box; the translations below move it back.
        mChild.setRotation(-mOrientation);
        switch (mOrientation) {
            case 90:
                mChild.setTranslationX(0);
                // At 90 the rotated child sits above the top edge, so it is moved down by the
                // parent's height.
                mChild.setTranslationY(height);
                break;
            case 180:
                mChild.setTranslationX(width);
                mChild.setTranslationY(height);
                break;
            case 270:
                mChild.setTranslationX(width);
                mChild.setTranslationY(0);
                break;
            default:
                mChild.setTranslationX(0);
                mChild.setTranslationY(0);
                break;
        }
    }

    /**
     * 旋转角度，取 0/90/180/270
     */
    public void setOrientation(int orientation) {
        // Maps any angle into 0..359, so -90 becomes 270 and 450 becomes 90. Other angles still
        // rotate the child but get no size swap and no offset.
        orientation = ((orientation % 360) + 360) % 360;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }
}
