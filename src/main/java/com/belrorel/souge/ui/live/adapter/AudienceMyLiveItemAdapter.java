/*
 * Binds each pigeon-coin order record to one row of the audience's live list, showing the live
 * title, the creation time, the gift name with its count, and the coin total.
 */
package com.belrorel.souge.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class AudienceMyLiveItemAdapter extends BaseQuickAdapter<PigeonCoinOrderRecord, BaseViewHolder> {

    public AudienceMyLiveItemAdapter(List<PigeonCoinOrderRecord> records) {
        super(R.layout.item_audience_my_live, records);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonCoinOrderRecord item) {
        helper.setText(R.id.title, item.liveTitle);
        // createTime is formatted as month, day, hour and minute, with no year and no seconds.
        helper.setText(R.id.date, TimeUtils.millis2String(item.createTime, "MM月dd日 HH:mm"));
        helper.setText(R.id.gift, item.giftName + "x" + item.itemTotalGift);
        helper.setText(R.id.gebi, String.valueOf(item.itemTotalPigeonCoin));
    }
}
