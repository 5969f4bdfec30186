/*
 * Binds each Coupon to an item_coupon_unuse row, showing its validity dates, discount amount,
 * spending threshold, scope name and description, with a collapsible detail area driven by the
 * item's detailExpand flag. Taps on btn_container go to the adapter's child-click listener. For
 * that tap to open or close the row, the listener has to flip detailExpand and refresh the row.
 */
package com.belrorel.souge.ui.coupon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    public CouponAdapter(List<Coupon> couponList) {
        super(R.layout.item_coupon_unuse, couponList);
    }
    @Override
    protected void convert(BaseViewHolder helper, final Coupon item) {
       
        // Start and end times are millisecond values, each formatted with the yyyy.MM.dd pattern
        // and joined by a hyphen.
        helper.setText(R.id.time, TimeUtils.millis2String(item.couponStartTime, "yyyy.MM.dd") + "-" + TimeUtils.millis2String(item.couponEndTime, "yyyy.MM.dd"));
        helper.setText(R.id.money, MoneyLongToString.convertWithoutPoint(item.reduceMoney));
        // The threshold text reads "满<amount>使用", with the amount formatted by the Y variant of
        // the converter.
        helper.setText(R.id.content, "满" + MoneyLongToString.convertWithYWithoutPoint(item.reachMoney) + "使用");
        helper.setText(R.id.title, item.couponScopeName);
        helper.setText(R.id.detail, "说明：" + item.couponDetails);
        // The arrow icon, left background, tips label and the three detail views all follow the
        // one detailExpand flag, so they always agree. The label shows "收起" when expanded and
        // "详细信息" when collapsed.
        helper.setImageResource(R.id.arrow, item.detailExpand ? R.mipmap.ic_arrow_up_round_gray_bg : R.mipmap.ic_arrow_down_round_gray_bg);
        helper.setBackgroundRes(R.id.ly_image, item.detailExpand ? R.mipmap.bg_coupon_left_up : R.mipmap.bg_coupon_left);
        if (item.detailExpand) {
            helper.setText(R.id.tips, "收起");
        } else {
            helper.setText(R.id.tips, "详细信息");
        }
        helper.setVisible(R.id.rl, item.detailExpand);
        helper.setVisible(R.id.detail, item.detailExpand);
        helper.setVisible(R.id.detail_line, item.detailExpand);
        helper.addOnClickListener(R.id.btn_container);
    }
}
