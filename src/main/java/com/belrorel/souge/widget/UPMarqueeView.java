/*
 * Vertical marquee built on ViewFlipper. It flips every 5000 ms using in and out animations loaded
 * from resources. setViews replaces the children and starts the flipping.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.belrorel.souge.R;

import java.util.List;

/**
 * 垂直跑马灯
 *
 */
public class UPMarqueeView extends ViewFlipper {

	private Context mContext;

	/**
	 * animDuration replaces the resource durations only when this flag is true. Otherwise the
	 * animation files set the timing.
	 */
	private boolean isSetAnimDuration = false;
	private int interval = 5000;
	private int animDuration = 500;

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs,0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext=context;
		setFlipInterval(interval);
		Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
		if (isSetAnimDuration)
			animIn.setDuration(animDuration);
		setInAnimation(animIn);
		Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
		if (isSetAnimDuration)
			animOut.setDuration(animDuration);
		setOutAnimation(animOut);
	}

	/**
	 * 设置循环滚动的View数组
	 * @param views
	 */
	public void setViews(List<View> views) {
		// A null or empty list returns early, leaving the current children and flipping as they
		// are.
		if (views == null || views.size() == 0) return;
		// Clearing first means repeated calls replace the pages instead of adding to them.
		removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			final View view = views.get(i);
			addView(view);
		}
		startFlipping();//开始翻页效果

	}


}
