/*
 * Fills one row per participant in the participation dialog's list: nickname, join time, a round
 * avatar and a joined or not-joined label. The dialog passes its RedPacket to setRedPacket, but
 * convert never reads it.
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
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class RedPacketParticipationAdapter extends BaseQuickAdapter<RedPacketRecord, BaseViewHolder> {
    private RedPacket redPacket;
    public RedPacketParticipationAdapter(List<RedPacketRecord> data) {
        super(R.layout.item_red_packet_participation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecord item) {
        helper
                .setText(R.id.nick_name,item.nickName)
                .setText(R.id.time,TimeUtils.millis2String(item.joinDate));

        ImageView imageView = helper.getView(R.id.head_image);
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),item.headImg,imageView,options);
        // Compares against the exact not-joined status, so null or any other value shows the
        // joined label; setting text in both branches overwrites what a recycled row held.
        if("RED_ENVELOPE_RECEIVE_STATUS_JOIN_NO".equals(item.redEnvelopeReceiveStatusEnum)){
            helper.setText(R.id.status,"未参与");
        }else{
            helper.setText(R.id.status,"已参与");
        }

    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }
}
