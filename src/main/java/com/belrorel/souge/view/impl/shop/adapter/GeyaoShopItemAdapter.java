/*
 * Binds goods records into a grid of cards, showing the sales count prefixed with "销量", the title,
 * the price formatted by MoneyLongToString.convertWith¥, and a square image loaded with Glide. The
 * image is sized from the screen width on every bind, and taps on the btn view are reported as
 * item-child clicks.
 */
package com.belrorel.souge.view.impl.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class GeyaoShopItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {
    /**
     * The list is declared raw, so its element type is not checked at compile time. Each element
     * must be a GoodsRecord, or convert fails when it binds that row.
     */
    public GeyaoShopItemAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {
        View itemView = helper.getView(R.id.item);
        helper.setText(R.id.num, "销量" + item.selledNums);
        helper.setText(R.id.content, item.title);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));

        // square image: half the screen width minus the item's horizontal padding
        ImageView img = helper.getView(R.id.img);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Side length equals half the screen width minus the item's left and right padding. For
        // example, with a 1080 px screen and 16 px padding on each side, the side is 540 − 16 − 16
        // = 508 px.
        params.height = ScreenUtils.getScreenWidth() / 2 - itemView.getPaddingLeft() - itemView.getPaddingRight();
        params.width = params.height;
        img.setLayoutParams(params);


        Glide.with(mContext).load(item.titleImg).transition(DrawableTransitionOptions.withCrossFade()).into(img);

        // Taps on btn reach the adapter's item-child click callback rather than the row click.
        helper.addOnClickListener(R.id.btn);
    }
}
