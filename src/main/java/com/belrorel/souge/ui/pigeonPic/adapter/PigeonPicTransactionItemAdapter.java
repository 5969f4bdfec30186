/*
 * Shows one payment record per row: charge type, payment method, payment time and amount.
 */
package com.belrorel.souge.ui.pigeonPic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class PigeonPicTransactionItemAdapter extends BaseQuickAdapter<FoundRecord, BaseViewHolder> {

    public PigeonPicTransactionItemAdapter(List<FoundRecord> list) {
        super(R.layout.item_pigeon_pic_transaction, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoundRecord item) {
        helper.setText(R.id.title, item.charge_type);
        helper.setText(R.id.mark, "支付方式：" + item.mark);
        // The record's createDate in milliseconds is formatted as "yyyy-MM-dd HH:mm:ss".
        helper.setText(R.id.time, "支付时间：" + TimeUtils.millis2String(item.createDate, "yyyy-MM-dd HH:mm:ss"));
        // Every amount is prefixed with "-", so each record is shown as money paid out.
        helper.setText(R.id.money, "-" + MoneyLongToString.convertWithoutPoint(item.money));
    }

}
