/*
 * Gives empty bodies to all three Animation.AnimationListener callbacks; because the class is
 * abstract, callers use subclasses that override only the callbacks they need.
 */
package com.belrorel.souge.ui.live.utils;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现，使用处只重写关心的回调（进场特效的各段动画）。
 */
public abstract class AnimationSelectEventListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
