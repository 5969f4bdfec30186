/*
 * Shows a looping PLVideoTextureView inside a RelativeLayout, together with a buffering view, a
 * cover image and a double-tap heart. init inflates the layout into this view, hands the loading
 * and cover views to the player and sets its options. The IActionCycleListener callbacks then
 * stop, pause or resume playback. In onTouchEvent, a first ACTION_UP is held for 300 ms and
 * replayed to RelativeLayout unless a second ACTION_UP arrives first. When one does, a heart is
 * animated at the touch and the listener is called.
 */
package com.belrorel.souge.widget.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.belrorel.souge.R;
import com.belrorel.souge.interfaces.IActionCycleListener;
import com.belrorel.souge.utils.GlideLoadUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FullScreenListViewVideoPlayer extends RelativeLayout implements IActionCycleListener {

    private View loading;
    public ImageView heart;
    private PLVideoTextureView player;
    /**
     * isDoubleClick is true between the first ACTION_UP and the end of its 300 ms timer. showHeart
     * marks that a second ACTION_UP arrived in that window, so the held tap is not replayed. Both
     * flags are read and cleared on the main thread.
     */
    private boolean isDoubleClick;
    private boolean showHeart;
    private ImageView coverView;
    private DoubleClickVideoPlayer.IOnDoubleClickListener doubleClickListener;
    private Context mContext;
    /**
     * showAnim draws the index with nextInt(5), giving 0 to 4. As a result -30 is twice as likely
     * as 0, 10 or 20, and the last 30 is never used.
     */
    float[] rotationAngles = {-30, -30, 0, 10, 20, 30};

    public FullScreenListViewVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public FullScreenListViewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullScreenListViewVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With attachToRoot true, the layout's views become children of this view and inflate
        // returns this view. Lookups through view or through this therefore find the same
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.full_screen_list_view_video_player, this, true);
        heart = (ImageView) findViewById(R.id.heart);
        heart.setVisibility(GONE);
        player = (PLVideoTextureView) view.findViewById(R.id.video_player);
        loading = view.findViewById(R.id.loading);
        coverView = (ImageView) view.findViewById(R.id.cover_view);
        // The loading and cover views are handed to the player here. setCoverImg later loads an
        // image into this same cover view.
        player.setBufferingIndicator(loading);
        player.setCoverView(coverView);
        initPlayer();
    }

    private void initPlayer() {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 0);
        options.setInteger("log-level", 5);
        player.setAVOptions(options);
        // With looping on, the clip restarts at its end instead of stopping.
        player.setLooping(true);
        player.setDisplayAspectRatio(2);
    }

    public void setVideoPath(String url) {
        player.setVideoPath(url);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // stopPlayback ends playback for good. onPause and onResume reuse pause and start, so the
        // owner must relay its lifecycle for playback to follow the screen.
        player.stopPlayback();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onResume() {
        start();
    }

    public void pause() {
        player.pause();
    }

    public void start() {
        player.start();
    }

    public void setCoverImg(String imgPath) {
        GlideLoadUtils.getInstance().glideLoad(mContext, imgPath, coverView);
    }

    public void showAnim(MotionEvent event) {
        // Each call adds a new 200 x 200 px ImageView as a direct child of this layout. Quick
        // repeated double taps give overlapping hearts, and each heart removes itself when its own
        // animation ends.
        final ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
        // The event comes from this view's onTouchEvent, so its coordinates match the child's
        // margins. A tap at (500, 800) gives margins 400 and 600, which centers the heart
        // horizontally and puts its bottom edge at the touch.
        params.leftMargin = (int) event.getX() - 100;
        params.topMargin = (int) event.getY() - 200;
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.heart));
        imageView.setLayoutParams(params);
        addView(imageView);
        AnimatorSet animatorSet = new AnimatorSet();
        // The heart fades in and shrinks from 2x to 0.9x over the first 100 ms, then settles at 1x
        // by 200 ms. From 400 ms it rises 600 px, fades out by 700 ms and grows to 3x by 1100 ms.
        // The set ends at 1200 ms.
        animatorSet.play(scale(imageView, "scaleX", 2f, .9f, 100, 0))
                .with(scale(imageView, "scaleY", 2f, .9f, 100, 0))
                .with(rotation(imageView, 0, 0, rotationAngles[new Random().nextInt(rotationAngles.length - 1)]))
                .with(alpha(imageView, 0, 1, 100, 0))
                .with(scale(imageView, "scaleX", .9f, 1f, 50, 150))
                .with(scale(imageView, "scaleY", .9f, 1f, 50, 150))
                .with(translationY(imageView, 0, -600, 800, 400))
                .with(alpha(imageView, 1f, 0f, 300, 400))
                .with(scale(imageView, "scaleX", 1f, 3f, 700, 400))
                .with(scale(imageView, "scaleY", 1f, 3f, 700, 400));
        animatorSet.start();
        // The listener is added after start(), which is still in time: the set lasts 1200 ms, so
        // its end callback comes on a later frame.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeViewInLayout(imageView);
            }
        });
    }

    /**
     * Only ACTION_UP is looked at, and true is always returned, so the whole gesture, including
     * ACTION_UP, is delivered to this method.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!isDoubleClick) {
                    isDoubleClick = true;
                    // A copy is needed because the framework may reuse the original event once
                    // dispatch returns. The copy is recycled in onNext after it has been replayed.
                    final MotionEvent heldEvent = MotionEvent.obtain(event);
                    // The timer is observed on the main thread, so onNext touches the flags and
                    // the view on the same thread as onTouchEvent.
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    if (!showHeart) {
                                        // The replay goes to RelativeLayout's onTouchEvent, not to
                                        // this override, so it cannot restart the double-tap
                                        // logic.
                                        FullScreenListViewVideoPlayer.super.onTouchEvent(heldEvent);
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
                    // Any further ACTION_UP before the timer fires also lands here, so three quick
                    // taps give two hearts. showHeart is set even when no listener is registered,
                    // which still suppresses the replay.
                    showHeart = true;
                    if (doubleClickListener != null) {
                        showAnim(event);
                        doubleClickListener.doubleClick();
                    }
                }
                break;
            default:
        }
        return true;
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
     * Duration and delay come before the values, unlike the other helpers. With one value and zero
     * duration, the view jumps from its current rotation straight to that angle.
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

    /**
     * The accepted type is DoubleClickVideoPlayer's listener interface, so one listener object can
     * be given to both players.
     */
    public void setOnDoubleClickListener(DoubleClickVideoPlayer.IOnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public interface IOnDoubleClickListener {
        void doubleClick();
    }
}
