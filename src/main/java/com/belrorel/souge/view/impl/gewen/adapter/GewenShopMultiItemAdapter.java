/*
 * Binds a mixed list of shop records to three row layouts, chosen by the view type of each row.
 * The view types are a brand header showing the brand name, a goods cell with sales count, title,
 * price, a square image loaded by Glide and a clickable button, and a footer whose text shows only
 * while the record's loadMore flag is set. The type codes 1 to 3 registered in the constructor
 * must match the item types the records report, because convert switches on the holder's view type
 * to decide which fields to read.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.MultiBrandGoodsRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class GewenShopMultiItemAdapter extends BaseMultiItemQuickAdapter<MultiBrandGoodsRecord, BaseViewHolder> {

    public GewenShopMultiItemAdapter(List data) {
        super(data);

        // 1: brand header, 2: hot goods item, 3: load-more footer
        addItemType(1, R.layout.header_multi_shop_item);
        addItemType(2, R.layout.item_gewen_shop_hot);
        addItemType(3, R.layout.footer_multi_shop_item);


    }

    @Override
    protected void convert(BaseViewHolder holder, MultiBrandGoodsRecord item) {
        // A view type other than 1, 2 or 3 matches no case, so such a row is left unbound.
        switch (holder.getItemViewType()) {
            case 1:
                ((TextView) holder.getView(R.id.text_flag)).setText((item.brand.brandName));

                ((TextView) holder.getView(R.id.flag)).setEms(item.brand.brandName.length());

                break;
            case 2:
                View itemView = holder.getView(R.id.item);
                holder.setText(R.id.num, "销量"+item.goodsRecord.selledNums);
                holder.setText(R.id.content, item.goodsRecord.title);
                holder.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodsRecord.pigeonPrice));

                ImageView iv = holder.getView(R.id.img);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                // The side of the square image is half the screen width minus the item's left and
                // right padding; for example a 1080 px screen with 20 px padding on each side
                // gives 540 - 40 = 500 px.
                params.height = ScreenUtils.getScreenWidth() / 2 - itemView.getPaddingLeft() - itemView.getPaddingRight();

                params.width = params.height;
                iv.setLayoutParams(params);

                Glide.with(mContext).load(item.goodsRecord.titleImg).transition(DrawableTransitionOptions.withCrossFade()).into(iv);

                // Registers the button with the adapter, so its taps go to the adapter's
                // child-click listener rather than being handled here.
                holder.addOnClickListener(R.id.btn);

                break;
            case 3:
                if (item.loadMore) {
                    holder.getView(R.id.text_flag).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.text_flag).setVisibility(View.GONE);
                }

                break;
        }
    }
}
