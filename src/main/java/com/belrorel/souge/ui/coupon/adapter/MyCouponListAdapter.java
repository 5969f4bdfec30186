/*
 * Renders CouponUse entries with two layouts chosen by view type. Type 0 shows a coupon from
 * couponUserRecord with its "说明：" description and an expandable detail area. Type 1 shows the
 * coupon with the entry's message in the detail view. Both branches read amounts, scope and dates
 * through couponUserRecord, so that field must be non-null for every entry. Each entry supplies
 * its own view type to BaseMultiItemQuickAdapter.
 */
package com.belrorel.souge.ui.coupon.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.coupon.CouponUse;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class MyCouponListAdapter extends BaseMultiItemQuickAdapter<CouponUse, BaseViewHolder> {
    public MyCouponListAdapter(List<CouponUse> data) {
        super(data);
        // View type 0 maps to the got_able layout and 1 to got_unable. These are the only values
        // convert's switch handles.
        addItemType(0, R.layout.item_pigeon_medicine_multi_got_able);
        addItemType(1, R.layout.item_pigeon_medicine_multi_got_unable);
    }
    @Override
    protected void convert(BaseViewHolder helper, final CouponUse item) {
        switch (helper.getItemViewType()) {
            case 0:
                // Amounts, scope and the date range all come from the nested couponUserRecord, not
                // from the CouponUse itself.
                helper.setText(R.id.money, MoneyLongToString.convertWithoutPoint(item.couponUserRecord.reduceMoney));
                helper.setText(R.id.content, "满" + MoneyLongToString.convertWithYWithoutPoint(item.couponUserRecord.reachMoney) + "使用");
                helper.setText(R.id.title, item.couponUserRecord.couponScopeName);
                helper.setText(R.id.detail, "说明：" + item.couponUserRecord.couponDetails);
                helper.setText(R.id.time, TimeUtils.millis2String(item.couponUserRecord.couponStartTime, "yyyy.MM.dd") + "-" + TimeUtils.millis2String(item.couponUserRecord.couponEndTime, "yyyy.MM.dd"));
                // Both btn and btn_container report to the child-click listener, although btn is
                // hidden further down.
                helper.addOnClickListener(R.id.btn);
                helper.addOnClickListener(R.id.btn_container);
                helper.setImageResource(R.id.arrow, item.couponUserRecord.detailExpand ? R.mipmap.ic_arrow_up_round_gray_bg : R.mipmap.ic_arrow_down_round_gray_bg);
                helper.setBackgroundRes(R.id.ly_image, item.couponUserRecord.detailExpand ? R.mipmap.bg_coupon_left_up : R.mipmap.bg_coupon_left);
                // The tips label reads "收起" when expanded and "详细信息" when collapsed. The arrow,
                // ly_image background and rl visibility follow the same flag.
                if (item.couponUserRecord.detailExpand) {
                    helper.setText(R.id.tips, "收起");
                } else {
                    helper.setText(R.id.tips, "详细信息");
                }
                helper.setVisible(R.id.rl, item.couponUserRecord.detailExpand);
                helper.setVisibleOrInvisible(R.id.btn, false);
                break;
            case 1:
                helper.setText(R.id.money, MoneyLongToString.convertWithoutPoint(item.couponUserRecord.reduceMoney));
                helper.setText(R.id.content, "满" + MoneyLongToString.convertWithYWithoutPoint(item.couponUserRecord.reachMoney) + "使用");
                helper.setText(R.id.title, item.couponUserRecord.couponScopeName);
                // For this type the detail view shows the entry's message without the "说明："
                // prefix.
                helper.setText(R.id.detail, item.message);
                helper.setText(R.id.time, TimeUtils.millis2String(item.couponUserRecord.couponStartTime, "yyyy.MM.dd") + "-" + TimeUtils.millis2String(item.couponUserRecord.couponEndTime, "yyyy.MM.dd"));
                // This branch registers no click targets, so rows of this type report neither btn
                // nor btn_container taps.
                helper.setImageResource(R.id.arrow, item.couponUserRecord.detailExpand ? R.mipmap.ic_arrow_up_round_gray_bg : R.mipmap.ic_arrow_down_round_gray_bg);
                break;
        }
        // Runs after the switch for every row, so btn ends up hidden whatever the view type.
        helper.setVisibleOrInvisible(R.id.btn, false);
    }
}
