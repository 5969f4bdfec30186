/*
 * Binds each gift record of the current live to a row. The row shows a circle-cropped avatar, the
 * nickname, the time of the gift relative to now, and the gift name with its count.
 */
package com.belrorel.souge.ui.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class LiveHostThisLiveGiftRecordAdapter extends BaseQuickAdapter<PigeonCoinOrderRecord, BaseViewHolder> {

    public LiveHostThisLiveGiftRecordAdapter(List<PigeonCoinOrderRecord> data) {
        super(R.layout.item_live_host_this_live_gift_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonCoinOrderRecord item) {
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        Glide.with(mContext).load(item.headImg).apply(options)
                .into((ImageView)helper.getView(R.id.img));
        helper.setText(R.id.name, item.nickName);
        // The relative text is computed once at bind time, so it changes only when the row is
        // bound again.
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
        // Name, then " x", then the count; for example, a record with itemTotalGift 3 ends in "
        // x3".
        helper.setText(R.id.count, item.giftName + " x" + item.itemTotalGift);
    }
}
