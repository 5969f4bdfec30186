/*
 * Shows Coupon entries in three layouts by view type. Every row has a progress bar whose maximum
 * is the reach amount and whose secondary progress is that amount scaled by couponPercent, plus a
 * percentage label. The switch decides which rows register btn clicks and whether the percent
 * label and progress area are visible. The shared tail then fills the discount, threshold, scope,
 * description and the detailExpand-driven collapsible section.
 */
package com.belrorel.souge.ui.coupon.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class PigeonMedicineMultiCouponAdapter extends BaseMultiItemQuickAdapter<Coupon, BaseViewHolder> {

    public PigeonMedicineMultiCouponAdapter(List<Coupon> data) {
        super(data);
        // The registration order does not matter; only the pairs count: 0 uses the got layout, 2
        // the empty layout and 1 the not_empty layout.
        addItemType(0, R.layout.item_pigeon_medicine_multi_got);
        addItemType(2, R.layout.item_pigeon_medicine_multi_empty);
        addItemType(1, R.layout.item_pigeon_medicine_multi_not_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Coupon item) {
        // This is fetched before the type is checked and used in every case. Each of the three
        // layouts must therefore contain a ProgressBar with id progress_bar.
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.progress_bar);
        switch (helper.getItemViewType()) {
            case 0:
                helper.addOnClickListener(R.id.btn);
                // The int casts truncate. With reachMoney 5000 and couponPercent 0.25, the max is
                // 5000, the secondary progress 1250, and the label reads "25%".
                progressBar.setMax((int)item.reachMoney);
                progressBar.setSecondaryProgress((int)(item.reachMoney * item.couponPercent));
                helper.setText(R.id.percent, (int)(item.couponPercent * 100.0) + "%");
                // Type 0 rows set the progress values but hide the percentage and progress area.
                // Types 1 and 2 show them.
                helper.setVisibleOrInvisible(R.id.percent, false);
                helper.setVisibleOrInvisible(R.id.ProgressBar_ly, false);
                break;
            case 1:
                helper.addOnClickListener(R.id.btn);
                progressBar.setMax((int)item.reachMoney);
                progressBar.setSecondaryProgress((int)(item.reachMoney * item.couponPercent));
                helper.setText(R.id.percent, (int)(item.couponPercent * 100.0) + "%");
                helper.setVisibleOrInvisible(R.id.percent, true);
                helper.setVisibleOrInvisible(R.id.ProgressBar_ly, true);
                break;
            case 2:
                // Type 2 registers no btn click, so only types 0 and 1 report btn taps.
                progressBar.setMax((int)item.reachMoney);
                progressBar.setSecondaryProgress((int)(item.reachMoney * item.couponPercent));
                helper.setText(R.id.percent, (int)(item.couponPercent * 100.0) + "%");
                helper.setVisibleOrInvisible(R.id.percent, true);
                helper.setVisibleOrInvisible(R.id.ProgressBar_ly, true);
                break;
        }
        // These bindings run for all three types after the type-specific progress setup.
        helper.setText(R.id.money, MoneyLongToString.convertWithoutPoint(item.reduceMoney));
        helper.setText(R.id.content, "满" + MoneyLongToString.convertWithYWithoutPoint(item.reachMoney) + "使用");
        helper.setText(R.id.title, item.couponScopeName);
        helper.setText(R.id.detail, "说明：" + item.couponDetails);
        helper.setImageResource(R.id.arrow, item.detailExpand ? R.mipmap.ic_arrow_up_round_gray_bg : R.mipmap.ic_arrow_down_round_gray_bg);
        // The detailExpand flag switches the arrow, ly_image background, tips text and the rl,
        // detail and detail_line visibility together.
        helper.setBackgroundRes(R.id.ly_image, item.detailExpand ? R.mipmap.bg_coupon_left_up : R.mipmap.bg_coupon_left);
        if (item.detailExpand) {
            helper.setText(R.id.tips, "收起");
        } else {
            helper.setText(R.id.tips, "详细信息");
        }
        helper.setVisible(R.id.rl, item.detailExpand);
        helper.setVisible(R.id.detail, item.detailExpand);
        helper.setVisible(R.id.detail_line, item.detailExpand);
        // btn_container is registered for every type, so a tap there on any row reaches the
        // child-click listener.
        helper.addOnClickListener(R.id.btn_container);
    }
}
