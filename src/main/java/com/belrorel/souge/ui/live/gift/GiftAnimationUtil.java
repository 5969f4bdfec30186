/*
 * Builds property animators for gift rows and floating messages. Each animator is returned
 * unstarted, so the caller adds listeners and starts it.
 */
package com.belrorel.souge.ui.live.gift;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * 礼物条、飘屏消息用到的属性动画
 */
public class GiftAnimationUtil {

    /**
     * 沿 X 轴从 star 飞到 end（像素），如从左侧屏外飞入
     */
    public static ObjectAnimator createFlyFromLtoR(final View target, float star, float end, int duration, TimeInterpolator interpolator) {
        // translationX is an offset from the layout position, so an end of 0 lands the view where
        // it is laid out, and a negative star starts it left of there.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", star, end);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * 沿 Y 轴从 star 移到 end（像素），同时透明度 1 到 0，startDelay 毫秒后开始
     */
    public static ObjectAnimator createFadeAnimator(final View target, float star, float end, int duration, int startDelay) {
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", star, end);
        // Alpha always runs from 1 to 0 whatever the distance, so a caller that reuses the view
        // must restore both alpha and translationY.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, translationY, alpha);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * 数量文字的放大回弹（连击时）
     */
    public static ObjectAnimator scaleGiftNum(final View target) {
        // Over 400 ms the size jumps to 1.7, dips to 0.8 and settles at 1.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        animator.setDuration(400);
        return animator;
    }
}
