/*
 * Plays a one-shot heart burst at a touch point. showAnim adds a 200x200 heart ImageView to the
 * given container, runs all its property animators in parallel with staggered start delays, and
 * removes the view when the set ends. The static factory helpers each wrap ObjectAnimator.ofFloat
 * with linear timing, a duration and a start delay, and showAnim builds its timeline from them.
 */
package com.belrorel.souge.ui.live.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrorel.souge.R;

import java.util.Random;

/**
 * 点赞时的动画效果
 */
public class AddHeartAnimator {

    /**
     * Candidate rotation angles in degrees. showAnim draws an index with nextInt(num.length - 1),
     * which gives 0 to 4, so the tilt is -30, 0, 10 or 20, and -30 is twice as likely because it
     * is listed twice.
     */
    static float[] num = new float[]{-30f, -30f, 0f, 10f, 20f, 30f};

    public static void showAnim(final View view, MotionEvent event, Context context, final ViewGroup container) {

        final ImageView imageView = new ImageView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 200);
        // Centres the 200-pixel-wide heart horizontally on the touch x and puts its bottom edge at
        // the touch y. For example, a tap at (500, 800) gives a left margin of 400 and a top
        // margin of 600.
        layoutParams.leftMargin = (int) event.getX() - 100;
        layoutParams.topMargin = (int) event.getY() - 200;
        Drawable drawable = context.getResources().getDrawable(R.mipmap.heart);
        imageView.setImageDrawable(drawable);

        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);

        AnimatorSet animatorSet = new AnimatorSet();

        // Every animator is joined with with(), so all start together and each start delay sets
        // its place on the timeline. From 0 to 100 ms the heart pops from 2x to 0.9x and fades in,
        // and from 150 to 200 ms it settles to 1x. From 400 to 1200 ms it rises 600 px, from 400
        // to 700 ms it fades out, and from 400 to 1100 ms it grows to 3x. The rotation has zero
        // duration, so the chosen tilt applies at once.
        animatorSet.play(scale(imageView, "scaleX", 2f, 0.9f, 100, 0))
                .with(scale(imageView, "scaleY", 2f, 0.9f, 100, 0))
                .with(rotation(imageView, 0, 0, num[new Random().nextInt(num.length - 1)]))
                .with(alpha(imageView, 0f, 1f, 100, 0))
                .with(scale(imageView, "scaleX", 0.9f, 1f, 50, 150))
                .with(scale(imageView, "scaleY", 0.9f, 1f, 50, 150))
                .with(translationY(imageView, 0, -600f, 800, 400))
                .with(alpha(imageView, 1f, 0f, 300, 400))
                .with(scale(imageView, "scaleX", 1f, 3f, 700, 400))
                .with(scale(imageView, "scaleY", 1f, 3f, 700, 400))
        ;

        animatorSet.start();
        // The listener is attached after start() and still receives the end callback, which comes
        // about 1200 ms later. Removing the heart at the end keeps repeated taps from leaving
        // spent views in the container.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.removeViewInLayout(imageView);
            }
        });

    }


    /**
     * Animates the named float property (scaleX or scaleY here) from s to e at constant speed. It
     * begins after startime milliseconds and runs for duration.
     */
    public static ObjectAnimator scale(View v, String type, float s, float e, long duration, long startime) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, type, s, e);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startime);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator translationX(View v, float s, float e, long duration, long startime) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationX", s, e);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startime);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * translationY is an offset in pixels from the layout position, so a negative end value moves
     * the view up.
     */
    public static ObjectAnimator translationY(View v, float s, float e, long duration, long startime) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationY", s, e);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startime);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * An alpha of 0 is fully transparent and 1 is fully opaque.
     */
    public static ObjectAnimator alpha(View v, float s, float e, long duration, long startime) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", s, e);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startime);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * With a single value, ObjectAnimator takes the view's current rotation as the start value.
     * The interpolator returns its input unchanged, so the timing is linear like the other
     * helpers.
     */
    public static ObjectAnimator rotation(View v, long duration, long startime, float... value) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "rotation", value);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startime);
        objectAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return objectAnimator;
    }


}
