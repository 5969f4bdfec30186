/*
 * Binds one membership package per row. It sets the selected state, the optional hot badge and the
 * title, then shows the discounted price, the struck-through original price, a coin-discount label
 * and a saving, each formatted from a long amount. The last three labels are hidden when their
 * controlling amount is zero.
 */
package com.belrorel.souge.ui.vip.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.vip.MemberRechargeInfo;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class VipItemAdapter extends BaseQuickAdapter<MemberRechargeInfo, BaseViewHolder> {
    public VipItemAdapter(List<MemberRechargeInfo> data) {
        super(R.layout.item_vip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberRechargeInfo item) {
        // The container's activated state follows item.selected, so the row's selected look comes
        // from the drawable state rather than from code here.
        helper.getView(R.id.container).setActivated(item.selected);

        ImageView hot = helper.getView(R.id.hot);
        if (item.hot) {
            hot.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(mContext, R.mipmap.ic_vip_recharge_hot_selected, hot);
        } else {
            hot.setVisibility(View.GONE);
        }

        helper.setText(R.id.title, item.memberPackageTitle);
        helper.setText(R.id.money, MoneyLongToString.convertWithYWithoutPoint(item.discountMemberPrice));
        helper.setText(R.id.original, "原价" + MoneyLongToString.convertWithYWithoutPoint(item.originalMemberPrice));
        TextView original = helper.getView(R.id.original);
        // setFlags replaces all of the paint's flags with strike-through only, which is why
        // anti-aliasing is turned back on in the next line.
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        original.getPaint().setAntiAlias(true);//抗锯齿
        // The product with 10.0 is a double, so the label always carries a decimal part, such as
        // ".0" for a whole number.
        helper.setText(R.id.gift, "鸽药" + item.discountPercent * 10.0 + "折");
        helper.setText(R.id.save, "立省" + MoneyLongToString.convertWithYWithoutPoint(item.savePrice));

        // Each label is shown only when its amount is non-zero. The gift label depends on
        // extendPigeonCoin, not on the discountPercent it displays.
        helper.setVisibleOrInvisible(R.id.original, item.originalMemberPrice != 0);
        helper.setVisibleOrInvisible(R.id.save, item.savePrice != 0);
        helper.setVisibleOrInvisible(R.id.gift, item.extendPigeonCoin != 0);
    }
}
