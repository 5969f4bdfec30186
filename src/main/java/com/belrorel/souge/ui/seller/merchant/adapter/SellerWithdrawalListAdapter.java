/*
 * Binds one withdrawal record per row: its title, a relative time, a signed amount and a status
 * label. The label is chosen by matching the record's moneyApplyStatus string against three known
 * values. The type given to the constructor matters only for the in-progress color: 1 uses the
 * WeChat color and 2 the Alipay color.
 */
package com.belrorel.souge.ui.seller.merchant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.FoundRecord;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class SellerWithdrawalListAdapter extends BaseQuickAdapter<FoundRecord, BaseViewHolder> {
    private int type;

    public SellerWithdrawalListAdapter(List<FoundRecord> foundRecordList, int type) {
        super(R.layout.item_seller_withdrawal_list, foundRecordList);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FoundRecord item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.createDate));
        // An addOrRemove of true gives a "+" prefix and false gives "-". The amount itself is
        // formatted by MoneyLongToString.convert.
        helper.setText(R.id.money, (item.addOrRemove ? "+" : "-")
                + MoneyLongToString.convert(item.money));
        // These three string matches are independent. A status that matches none of them leaves
        // the status and remarks views as they were left by the row this holder last showed.
        if ("审核中".equals(item.moneyApplyStatus)) {
            helper.setText(R.id.status, "提现中");
            // With a type other than 1 or 2, the in-progress label keeps whatever text color the
            // recycled view already had.
            if (type == 2)
                helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.ali_pay_color));
            if (type == 1)
                helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.wechat_color));
            helper.setVisible(R.id.remarks, false);
        }
        if ("处理成功".equals(item.moneyApplyStatus)) {
            helper.setText(R.id.status, "提现成功");
            helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.s_text_gray));
            helper.setVisible(R.id.remarks, false);
        }
        if ("处理失败".equals(item.moneyApplyStatus)) {
            helper.setText(R.id.status, "提现失败");
            helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.s_text_gray));
            // Only failed records make the remarks view visible.
            helper.setVisible(R.id.remarks, true);
        }
    }
}
