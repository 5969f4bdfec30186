/*
 * Binds each gift contributor of the current live to a row. The row shows a circle-cropped avatar
 * loaded by Glide, the nickname, and the coin total with the "鸽币" suffix.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;

import java.util.List;

public class LiveHostThisLiveGiftContributionAdapter extends BaseQuickAdapter<PigeonCoinOrderRecord, BaseViewHolder> {

    public LiveHostThisLiveGiftContributionAdapter(List<PigeonCoinOrderRecord> data) {
        super(R.layout.item_live_host_this_live_gift_contribution, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonCoinOrderRecord item) {
        // optionalCircleCrop skips the crop for resource types Glide cannot transform, instead of
        // raising an error.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(item.headImg).apply(options)
                .into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.name, item.nickName);
        // Concatenates the raw total with the unit; for example, 50 shows as "50鸽币".
        helper.setText(R.id.count, item.itemTotalPigeonCoin + "鸽币");
    }
}
