/*
 * Adds a double-tap gesture to a JzvdStd player. The first ACTION_UP on the surface container is
 * held for 300 ms. If a second ACTION_UP arrives in that window, a heart image is animated at the
 * touch point and the listener is called; otherwise the held event is passed to JzvdStd's own
 * onTouch. showAnim uses mContext and container, which init sets from the inflated layout, so init
 * must have run before any tap.
 */
package com.belrorel.souge.widget.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JzvdStd;

import com.belrorel.souge.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DoubleClickVideoPlayer extends JzvdStd {

    public RelativeLayout container;
    public ImageView heart;
    /**
     * isDoubleClick stays true from the first ACTION_UP until the 300 ms timer fires. showHeart
     * records that a second ACTION_UP came in that window, which tells the timer callback to drop
     * the held single tap.
     */
    private boolean isDoubleClick;
    private boolean showHeart;
    private IOnDoubleClickListener doubleClickListener;
    private Context mContext;
    /**
     * Candidate heart tilts in degrees. showAnim picks an index with nextInt(5), so only indexes 0
     * to 4 are drawn: -30 has twice the chance of 0, 10 or 20, and the final 30 is never chosen.
     */
    float[] rotationAngles = {-30, -30, 0, 10, 20, 30};

    public DoubleClickVideoPlayer(Context context) {
        super(context);
    }

    public DoubleClickVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_video_player;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void showAnim(View v, MotionEvent event) {
        final ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        // The margins center the 200 px heart horizontally on the touch and put its bottom edge on
        // it. A tap at (500, 800) gives leftMargin 400 and topMargin 600. These are the event's
        // own coordinates, applied inside container.
        params.leftMargin = (int) event.getX() - 100;
        params.topMargin = (int) event.getY() - 200;
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.heart));
        imageView.setLayoutParams(params);
        container.addView(imageView);
        AnimatorSet animatorSet = new AnimatorSet();
        // Every animator starts together and differs only by delay. The heart shrinks from 2x to
        // 0.9x while fading in over 0–100 ms and reaches 1x at 200 ms. From 400 ms it rises 600 px
        // until 1200 ms, fades out by 700 ms and grows to 3x by 1100 ms.
        animatorSet.play(scale(imageView, "scaleX", 2f, .9f, 100, 0))
                .with(scale(imageView, "scaleY", 2f, .9f, 100, 0))
                .with(rotation(imageView, 0, 0, rotationAngles[new Random().nextInt(rotationAngles.length - 1)]))
                .with(alpha(imageView, 0, 1, 100, 0))
                .with(scale(imageView, "scaleX", .9f, 1f, 50, 150))
                .with(scale(imageView, "scaleY", .9f, 1f, 50, 150))
                .with(translationY(imageView, 0, -600, 800, 400))
                .with(alpha(imageView, 1f, 0f, 300, 400))
                .with(scale(imageView, "scaleX", 1f, 3f, 700, 400))
                .with(scale(imageView, "scaleY",1f, 3f, 700, 400));
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.removeViewInLayout(imageView);
            }
        });
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        int id = v.getId();
        // Only touches on the surface container are handled, and only their ACTION_UP can reach
        // super.onTouch, through the timer. false is returned in every case.
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (!isDoubleClick) {
                        isDoubleClick = true;
                        // A copy is kept because the framework may reuse the original event once
                        // dispatch returns. The copy is recycled in the timer callback.
                        final MotionEvent heldEvent = MotionEvent.obtain(event);
                        // observeOn delivers onNext on the main thread, so the flags and the
                        // forwarded touch are handled on the same thread as onTouch.
                        Observable.timer(300, TimeUnit.MILLISECONDS)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<Long>() {
                                    @Override
                                    public void onNext(Long aLong) {
                                        if (!showHeart) {
                                            DoubleClickVideoPlayer.super.onTouch(v, heldEvent);
                                        }
                                        heldEvent.recycle();
                                        isDoubleClick = false;
                                        showHeart = false;
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        // Each further ACTION_UP before the timer fires also lands here, so three
                        // quick taps give two hearts.
                        showHeart = true;
                        if (doubleClickListener != null) {
                            showAnim(v, event);
                            doubleClickListener.doubleClick();
                        }
                    }
                    break;
                default:
            }
        }
        return false;
    }

    public interface IOnDoubleClickListener {
        void doubleClick();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.mContext = context;
        heart = (ImageView) findViewById(R.id.heart);
        container = (RelativeLayout) findViewById(R.id.frame);
        heart.setVisibility(GONE);
    }

    public static ObjectAnimator scale(View view, String propertyName, float start, float end, long duration, long startDelay) {
        ObjectAnimator scale = ObjectAnimator.ofFloat(view, propertyName, start, end);
        scale.setInterpolator(new LinearInterpolator());
        scale.setStartDelay(startDelay);
        scale.setDuration(duration);
        return scale;
    }

    public static ObjectAnimator translationX(View view, float start, float end, long duration, long startDelay) {
        final ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", start, end);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setStartDelay(startDelay);
        translationX.setDuration(duration);
        return translationX;
    }

    public static ObjectAnimator translationY(View view, float start, float end, long duration, long startDelay) {
        final ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", start, end);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setStartDelay(startDelay);
        translationY.setDuration(duration);
        return translationY;
    }

    public static ObjectAnimator alpha(View view, float start, float end, long duration, long startDelay) {
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", start, end);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(startDelay);
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * Unlike the other helpers, duration and delay come before the values. With a single value and
     * zero duration, the view snaps from its current rotation to that angle.
     */
    public static ObjectAnimator rotation(View view, long duration, long startDelay, float... values) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", values);
        rotation.setDuration(duration);
        rotation.setStartDelay(startDelay);
        rotation.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return rotation;
    }

    public void setOnDoubleClickListener(IOnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }
}
