/*
 * Binds each privilege gift to a grid cell. The activated state mirrors the gift's selected flag,
 * and the icon comes from a lookup by gift name. Name, coin price and required privilege level are
 * shown as text.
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

public class LiveGiftPrivilegeGridListItemAdapter extends BaseQuickAdapter<LiveGift, BaseViewHolder> {

    public LiveGiftPrivilegeGridListItemAdapter(List<LiveGift> data) {
        super(R.layout.item_live_gift_grid_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveGift item) {
        View rootView = helper.itemView;
        // Both branches set the flag so a recycled cell never keeps the highlight of the gift it
        // showed before.
        if (item.selected) {
            rootView.setActivated(true);
        } else {
            rootView.setActivated(false);
        }
        ImageView img = helper.getView(R.id.img);
        // 设置图片资源
        try {
            Glide.with(mContext)
                    .load(Integer.valueOf(GiftImgUtils.getImgByName(item.giftName)))
                    .into(img);
        } catch (Exception e) {

        }
        helper.setText(R.id.name, item.getGiftName());
        helper.setText(R.id.price, item.giftPriceEqualPigeonCoin + "鸽币");

        // The level label is always made visible by this adapter; for example, a privilegeLevel of
        // 3 reads "3级".
        helper.setVisible(R.id.tv_level, true);
        helper.setText(R.id.tv_level, item.privilegeLevel + "级");
    }
}
