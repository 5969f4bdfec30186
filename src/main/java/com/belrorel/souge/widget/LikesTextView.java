/*
 * A TextView that scales itself up on press and back down on release. Each ACTION_DOWN or
 * ACTION_UP builds a fresh AnimatorSet that plays scaleX and scaleY ObjectAnimators together, and
 * the event is then passed on to TextView so click handling still runs. ACTION_MOVE and
 * ACTION_CANCEL trigger nothing.
 */
package com.belrorel.souge.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * 点击缩放的TexView
 */

public class LikesTextView extends TextView {

    public LikesTextView(Context context) {
        super(context);
    }

    public LikesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int actionMasked = event.getActionMasked();
        AnimatorSet animatorSet;
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                animatorSet = new AnimatorSet();
                // Press animation: 1 to 1.3 in 500 ms. Both axes use the same values, so the
                // aspect ratio is kept.
                scaleX = ObjectAnimator.ofFloat(this,"scaleX",1f,1.3f);
                scaleY = ObjectAnimator.ofFloat(this,"scaleY",1f,1.3f);
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.start();
                break;
            case MotionEvent.ACTION_UP:
                animatorSet = new AnimatorSet();
                // Release animation: 1.3 to 1 in 1000 ms. It begins from 1.3 even if the press
                // animation has not finished.
                scaleX = ObjectAnimator.ofFloat(this,"scaleX",1.3f,1f);
                scaleY = ObjectAnimator.ofFloat(this,"scaleY",1.3f,1f);
                animatorSet.setDuration(1000);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.start();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // If the view is not clickable, the base method returns false on ACTION_DOWN, and the
        // ACTION_UP branch that restores the scale never receives its event.
        return super.onTouchEvent(event);
    }
}
