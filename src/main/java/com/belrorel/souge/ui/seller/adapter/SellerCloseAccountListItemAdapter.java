/*
 * Binds each closed-account record to a row: an avatar cropped to a circle, the nickname, the
 * reason after a fixed prefix, and the creation time shown as year-month-day.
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

public class SellerCloseAccountListItemAdapter extends BaseQuickAdapter<SellerUpDownRecord, BaseViewHolder> {
    public SellerCloseAccountListItemAdapter(List<SellerUpDownRecord> data) {
        super(R.layout.item_seller_close_account_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerUpDownRecord item) {
        // optionalCircleCrop applies the circle crop only where Glide can transform the loaded
        // resource type, and skips it otherwise instead of failing.
        final RequestOptions options = new RequestOptions()
                .optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.headImage, helper.getView(R.id.img), options);
        helper.setText(R.id.name, item.nickName);
        helper.setText(R.id.content, "原因：" + item.reason);
        // createTime is read as milliseconds, and the pattern keeps only the date part, so records
        // from the same day show the same date.
        helper.setText(R.id.date, TimeUtils.millis2String(item.createTime, "yyyy-MM-dd"));
    }
}
