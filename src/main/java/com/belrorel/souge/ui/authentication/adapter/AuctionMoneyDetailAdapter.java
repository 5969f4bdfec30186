/*
 * Binds one deposit-money record per row: the remark as title, the creation time formatted as
 * year-month-day hour:minute, an optional purpose tag, and the amount with a sign and color chosen
 * by the record type. The stored amount is divided by 100 and shown with two decimals.
 */
package com.belrorel.souge.ui.authentication.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loftAuction.AuctionMoneyDetailBean;
import com.belrorel.souge.utils.TimeUtils;

import java.text.DecimalFormat;

public class AuctionMoneyDetailAdapter extends BaseQuickAdapter<AuctionMoneyDetailBean, BaseViewHolder> {
    public AuctionMoneyDetailAdapter() {
        super(R.layout.item_auction_money_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, AuctionMoneyDetailBean item) {
        // Null items are skipped, leaving whatever the recycled row last showed.
        if (item == null) {
            return;
        }
        holder.setText(R.id.title, "" + item.getRemark());
        holder.setText(R.id.time, TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // The purpose tag is hidden when empty; both branches set visibility because rows are
        // recycled and would otherwise keep the previous item's state.
        if (TextUtils.isEmpty(item.getPurpose())) {
            holder.getView(R.id.mark).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.mark).setVisibility(View.VISIBLE);
            holder.setText(R.id.mark, item.getPurpose());
        }

        TextView money = holder.getView(R.id.money);
        money.setTextColor(item.getType() == 0 ? ContextCompat.getColor(mContext, R.color.colorPrimary_D9483B) : ContextCompat.getColor(mContext, R.color.s_text));

        DecimalFormat format = new DecimalFormat("#0.00");
        // Example: money 12345 becomes 123.45; type 0 shows "+123.45" in colorPrimary_D9483B, any
        // other type shows "-123.45" in s_text.
        double price = item.getMoney() / (double) 100;

        money.setText(item.getType() == 0 ? "+" + format.format(price) : "-" + format.format(price));
    }
}
