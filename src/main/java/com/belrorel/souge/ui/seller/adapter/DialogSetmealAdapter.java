/*
 * Binds membership plan options for a selection dialog. A row is activated when selected and shows
 * a hot badge if flagged. An upgrade option shows only its upgrade price; a normal option shows
 * the struck-through original yearly price beside the discounted one. Prices are stored in cents
 * and divided by 100 for display.
 */
package com.belrorel.souge.ui.seller.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerMemberList;

import java.util.List;

public class DialogSetmealAdapter extends BaseQuickAdapter<SellerMemberList.memberSellerConfig, BaseViewHolder> {

    public DialogSetmealAdapter(List<SellerMemberList.memberSellerConfig> data) {
        super(R.layout.item_setmeal_dialog, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SellerMemberList.memberSellerConfig memberSellerConfig) {
        View rootView = holder.getView(R.id.item_setmeal_dialog_rl);
        // The activated state lets the row's background mark the current selection.
        if (memberSellerConfig.isSelected()) {
            rootView.setActivated(true);
        } else {
            rootView.setActivated(false);
        }

        ImageView hot = holder.getView(R.id.hot);
        if (memberSellerConfig.isHot()) {
            hot.setVisibility(View.VISIBLE);
        } else {
            hot.setVisibility(View.GONE);
        }

        // Upgrade options hide the image, the per-year label and the original price line, leaving
        // just the level name and the upgrade price.
        if (memberSellerConfig.isUp){
            holder.setVisible(R.id.setmeal_dealog_img,false);
            holder.setVisible(R.id.setmeal_dealog_year,false);
            holder.setVisible(R.id.setmeal_dealog_text3,false);
            holder.setText(R.id.setmeal_dealog_text2, memberSellerConfig.upgradeMemberPrice / 100.00 + "");
            holder.setText(R.id.setmeal_dealog_text, memberSellerConfig.memberSellerLevelStr);
        }else {
            holder.setVisible(R.id.setmeal_dealog_img,true);
            holder.setVisible(R.id.setmeal_dealog_year,true);
            holder.setVisible(R.id.setmeal_dealog_text3,true);
            //显示没折扣价格默认显示折扣的
            TextView textView = holder.getView(R.id.setmeal_dealog_text3);
            // For example, an original price of 36500 shows as ￥365.0/年.
            textView.setText("￥" + memberSellerConfig.originalMemberPrice/100.0 + "/年");
            // setFlags replaces the paint's flags rather than adding to them, leaving
            // strike-through as the only flag set.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.setText(R.id.setmeal_dealog_text2, memberSellerConfig.discountMemberPrice/100.0 + "");
            holder.setText(R.id.setmeal_dealog_text, memberSellerConfig.memberSellerLevelStr);
        }

        // These calls overwrite the level text and the price set in the branch above, so the price
        // shown is the ￥-prefixed one; an upgrade price of 9900 shows as ￥99.0.
        holder.setText(R.id.setmeal_dealog_text, memberSellerConfig.getMemberSellerLevelStr());

        if (memberSellerConfig.isUp){
            holder.setText(R.id.setmeal_dealog_text2, "￥"+memberSellerConfig.getUpgradeMemberPrice() / 100.0);
        }else {
            holder.setText(R.id.setmeal_dealog_text2, "￥"+memberSellerConfig.getDiscountMemberPrice() / 100.0);
        }

    }
}
