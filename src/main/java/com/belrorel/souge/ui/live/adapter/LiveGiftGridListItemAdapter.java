/*
 * Fills the gift picker grid. Each cell shows the gift image, name and coin price, and the
 * selected gift is marked by activating the cell's view.
 */
package com.belrorel.souge.ui.live.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.LiveGift;
import com.belrorel.souge.ui.live.utils.GiftImgUtils;

import java.util.List;

public class LiveGiftGridListItemAdapter extends BaseQuickAdapter<LiveGift, BaseViewHolder> {

    public LiveGiftGridListItemAdapter(List<LiveGift> list) {
        super(R.layout.item_live_gift_grid_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveGift item) {
        View holderView = helper.itemView;
        // Both branches set the activated state, so a recycled cell never keeps the previous
        // gift's selection.
        if (item.selected) {
            holderView.setActivated(true);
        } else {
            holderView.setActivated(false);
        }
        ImageView img = (ImageView) helper.getView(R.id.img);
        // The image is looked up from the gift name through GiftImgUtils rather than loaded from a
        // URL on the item.
        Glide.with(mContext)
                .load(GiftImgUtils.getImgByName(item.giftName))
                .into(img);
        helper.setText(R.id.name, item.getGiftName());
        helper.setText(R.id.price, item.giftPriceEqualPigeonCoin + "鸽币");

    }
}
