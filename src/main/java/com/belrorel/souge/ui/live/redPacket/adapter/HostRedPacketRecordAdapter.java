/*
 * Fills one row per red packet the host has sent: a cash or coin title, the total, the start time,
 * and the refund and claim texts taken as given from the item.
 */
package com.belrorel.souge.ui.live.redPacket.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class HostRedPacketRecordAdapter extends BaseQuickAdapter<RedPacket, BaseViewHolder> {
    public HostRedPacketRecordAdapter(List<RedPacket> data) {
        super(R.layout.item_host_red_packet_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacket item) {
        // Overwrites the item's id with redEnvelopeTaskId on every bind, so after a row has been
        // shown the list element itself carries the task id in id.
        item.id = item.redEnvelopeTaskId;
        helper
                .setText(R.id.title,"RED_ENVELOPE_TYPE_CASH".equals(item.redEnvelopeTypeEnum)?"现金红包":"鸽币红包")
                .setText(R.id.total,"RED_ENVELOPE_TYPE_CASH".equals(item.redEnvelopeTypeEnum)?MoneyLongToString.convertWithY(item.amount):item.amount+"鸽币")
                .setText(R.id.time,TimeUtils.millis2String(item.startTime,"yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.drawback,item.backStr)
                .setText(R.id.count,item.receiveStr);
    }
}
