/*
 * Binds GoodsRecord items into shop grid cells. Each cell's container is half the screen width
 * tall, and the image is made as tall as its width. The cell shows the sales count, title and
 * price, and the btn view is registered for the adapter's child-click listener.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class GewenShopItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {

    public GewenShopItemAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        View container = helper.getView(R.id.container);
        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // On a 1080-pixel-wide screen the container becomes 540 pixels tall, fitting two
        // square-ish cells per row.
        params.height = ScreenUtils.getScreenWidth() / 2;
        container.setLayoutParams(params);
        helper.setText(R.id.num, "销量" + item.selledNums);
        helper.setText(R.id.content, item.title);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));
        ImageView img = helper.getView(R.id.img);
        ViewGroup.LayoutParams params1 = img.getLayoutParams();
        // Copies the width layout param into the height: a fixed width gives a square image, while
        // a MATCH_PARENT or WRAP_CONTENT width copies that mode instead.
        params1.height = params1.width;
        img.setLayoutParams(params1);
        Glide.with(mContext)
                .load(item.titleImg)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img);
        // Taps on btn go to the adapter's child-click listener, not the row click.
        helper.addOnClickListener(R.id.btn);
    }
}
