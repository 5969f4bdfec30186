/*
 * Binds finished lives to rows. Each row shows the creation time formatted as "MM月dd日 HH:mm", a
 * settlement badge, the title, the coin total and the money total formatted by MoneyLongToString.
 */
package com.belrorel.souge.ui.live.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class LiveHostFinishedAdapter extends BaseQuickAdapter<Live, BaseViewHolder> {

    public LiveHostFinishedAdapter(List<Live> data) {
        super(R.layout.item_live_host_finished, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Live item) {
        helper.setText(R.id.date, TimeUtils.millis2String(item.createTime, "MM月dd日 HH:mm"));
        // Settled lives get a green "已结算" and unsettled ones a red "未结算". Both branches set the
        // colour, so a recycled row never keeps the other state.
        if (item.liveGiftSettlementStatus) {
            helper.setText(R.id.status, "已结算");
            helper.setTextColor(R.id.status, Color.parseColor("#417505"));
        } else {
            helper.setText(R.id.status, "未结算");
            helper.setTextColor(R.id.status, Color.parseColor("#DF3031"));
        }
        helper.setText(R.id.title, item.title);
        // String.valueOf prints the raw count; for example, 1200 shows as "1200", with no unit or
        // separators.
        helper.setText(R.id.gebi, String.valueOf(item.totalPigeonCoin));
        helper.setText(R.id.money, MoneyLongToString.convertWithYWithoutPoint(item.totalPrice));
    }
}
