/*
 * Binds seller credit records to list rows: the date as yyyy-MM-dd, reason and result text, and a
 * signed score whose sign depends on the record type.
 */
package com.belrorel.souge.ui.seller.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.Credit;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class CreditAdapter extends BaseQuickAdapter<Credit.sellerUpDownRecord, BaseViewHolder> {
    public CreditAdapter(List<Credit.sellerUpDownRecord> list) {
        super(R.layout.item_credit, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Credit.sellerUpDownRecord item) {
        // The creation time is taken as epoch milliseconds and shown as a date only.
        helper.setText(R.id.credit_time, TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd"));
        helper.setText(R.id.credit_title, item.getReason());
        helper.setText(R.id.credit_content, item.getResult());
        // A switch on a String throws on null, so each record needs a type; freeze and down both
        // show minus, while up shows plus.
        switch (item.getSellerUpDownRecordEnum()) {
            case "SELLER_UP_DOWN_RECORD_FREEZE":
                helper.setText(R.id.credit_count, "-" + item.getScore() + "分");
                break;
            case "SELLER_UP_DOWN_RECORD_DOWN":
                helper.setText(R.id.credit_count, "-" + item.getScore() + "分");
                break;
            case "SELLER_UP_DOWN_RECORD_UP":
                helper.setText(R.id.credit_count, "+" + item.getScore() + "分");
                break;
            // Other types leave the count text as it already was on the row.
            default:
                break;
        }
    }
}
