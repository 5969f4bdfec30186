/*
 * Fills one row per claim in the host's detail view of a sent red packet: nickname, claim time,
 * amount, a round avatar and a best-luck badge. Each row is rendered from the claim record plus
 * the RedPacket given to setRedPacket. That packet must be set before binding, since convert
 * dereferences it directly.
 */
package com.belrorel.souge.ui.live.redPacket.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.live.RedPacket;
import com.belrorel.souge.bean.live.RedPacketRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class HostRedPacketRecordDetailAdapter extends BaseQuickAdapter<RedPacketRecord, BaseViewHolder> {
    private RedPacket redPacket;
    public HostRedPacketRecordDetailAdapter(List<RedPacketRecord> data) {
        super(R.layout.item_host_red_packet_record_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecord item) {
        helper
                .setText(R.id.nick_name,item.nickName)
                .setText(R.id.time,TimeUtils.millis2String(item.receiveDate))
                .setText(R.id.money,"RED_ENVELOPE_TYPE_CASH".equals(redPacket.redEnvelopeTypeEnum)? MoneyLongToString.convertWithY(item.receiveAmount):item.receiveAmount+"鸽币");

        ImageView imageView = helper.getView(R.id.head_image);
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),item.headImg,imageView,options);
        // The badge is visible only for the best-luck claim of a packet whose status is END. It is
        // hidden explicitly in every other case, because recycled holders would otherwise keep an
        // earlier row's badge.
        if("RED_ENVELOPE_STATUS_END".equals(redPacket.redEnvelopeStatusEnum)){
            if(item.bestLuck){
                helper.setVisible(R.id.best,true);
            }else{
                helper.setVisible(R.id.best,false);
            }
        }else{
            helper.setVisible(R.id.best,false);
        }

    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }
}
