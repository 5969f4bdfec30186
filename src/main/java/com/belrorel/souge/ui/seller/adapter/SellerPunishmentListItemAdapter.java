/*
 * Binds each punishment record to a row: an avatar cropped to a circle, the nickname, the reason
 * after a fixed prefix, the date as year-month-day, and the deducted score.
 */
package com.belrorel.souge.ui.seller.adapter;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerUpDownRecord;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class SellerPunishmentListItemAdapter extends BaseQuickAdapter<SellerUpDownRecord, BaseViewHolder> {
    public SellerPunishmentListItemAdapter(List<SellerUpDownRecord> data) {
        super(R.layout.item_seller_punishment_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerUpDownRecord item) {
        final RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        // headImage is loaded through the shared GlideLoadUtils instance with the circle option
        // built just above.
        GlideLoadUtils.getInstance().glideLoad(mContext, item.headImage, helper.getView(R.id.img), options);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.content, "原因：" + item.reason);
        helper.setText(R.id.date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"));
        // The minus sign is fixed text placed before the raw score, so a score of 5 shows as -5分.
        helper.setText(R.id.text,  "-" + item.score+"分");
    }
}
