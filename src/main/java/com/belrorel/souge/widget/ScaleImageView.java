/*
 * ImageView that, once it knows an image's original size, takes the width it is offered and a
 * height that keeps that image's aspect ratio. Until then it measures like a plain ImageView.
 */
package com.belrorel.souge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
	//图片原始宽度
	private int initWidth;
	//图片原始高度
	private int initHeight;
	

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setInitSize(int initWidth, int initHeight){
		this.initWidth = initWidth;
		this.initHeight = initHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (initWidth > 0 && initHeight > 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			// Height per unit of width. For example, a 400x300 original offered 1080 px wide gives
			// 0.75, so the height becomes 810.
			float imgRatio = (float) initHeight / initWidth;
			if (width > 0) {
				height = (int) (width * imgRatio);
			}
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
