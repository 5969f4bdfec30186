/*
 * Binds upcoming auction items: a rounded pigeon image, the title, current and starting prices,
 * the bid count, the increment per step and the amount prepared to offer. The decrease, increase
 * and offer views are registered as child clicks, so the hosting screen handles them through the
 * adapter's item child click listener.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.LoftAuctionReadyBean;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.List;

/**
 * 准备开始的adapter
 */
public class LoftAuctionReadyAdapter extends BaseQuickAdapter<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean,BaseViewHolder> {

    public LoftAuctionReadyAdapter(@Nullable List<LoftAuctionReadyBean.AboutOfAuctionPigeonListBean> data) {
        super(R.layout.item_loft_auction_ready_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoftAuctionReadyBean.AboutOfAuctionPigeonListBean item) {
        ImageView imageView = helper.getView(R.id.img_pigeon);
        // Image corners are rounded with radius 5.
        ImageLoadUtils.loadImgRound(mContext,item.getTitleImg(),imageView,5);

        helper.setText(R.id.tv_title,item.getAuctionTitle() + "");

        // The current and starting prices are divided by 100, while the increment and the prepared
        // amount below are shown as stored, without division.
        helper.setText(R.id.tv_current_price,"¥" + item.getCurrentPrice() / 100);

        helper.setText(R.id.tv_price_count,"/" + item.getBidTimes() + "次出价");

        helper.setText(R.id.tv_start_price,"¥" + item.getBeginPrice() / 100);

        helper.setText(R.id.tv_each_add_price,"¥" + item.getEachAddPrice() + "");

        helper.setText(R.id.tv_ready_offer_price,item.getCurReadyMoney() + "");

        // These registrations run on every bind, so recycled rows keep reporting clicks for their
        // current position.
        helper.addOnClickListener(R.id.tv_reduce);
        helper.addOnClickListener(R.id.tv_increase);
        helper.addOnClickListener(R.id.tv_offer_a_price);
    }
}
