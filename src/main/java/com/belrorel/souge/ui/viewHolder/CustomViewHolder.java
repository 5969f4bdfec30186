/*
 * Supplies banner pages: each String item becomes a full-size ImageView, center-cropped and filled
 * by Glide.
 */
package com.belrorel.souge.ui.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;

/**
 * 轮播图的一页：一张铺满、居中裁剪的图片，按地址加载。
 */
public class CustomViewHolder implements BannerViewHolder<String> {

    @Override
    public View createView(Context context, int position, String data) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The string is Glide's model, and the image arrives after the view has been returned.
        Glide.with(context).load(data).into(imageView);
        return imageView;
    }
}
