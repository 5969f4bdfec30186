/*
 * Binds each appraisal price option to a row of the payment choice list. It shows the option's
 * name and its money formatted without a decimal point, and shows the recommend badge only for
 * flagged options.
 */
package com.belrorel.souge.ui.eyeAppraise.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.eyeAppraise.EyeAppraisePriceBase;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class EyeAppraisePayItemAdapter extends BaseQuickAdapter<EyeAppraisePriceBase, BaseViewHolder> {


    public EyeAppraisePayItemAdapter(List<EyeAppraisePriceBase> data) {
        super(R.layout.item_eye_appraise_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EyeAppraisePriceBase item) {
        helper.setText(R.id.money,MoneyLongToString.convertWithoutPoint(item.money));
        helper.setText(R.id.title,item.name);
        helper.setVisibleOrInvisible(R.id.recommend,item.recommend);
        // The item's selected flag is copied onto the background and all four text views, so their
        // selected states highlight the chosen option together; a row appears selected only while
        // its item's selected field is true at bind time.
        helper.getView(R.id.bg).setSelected(item.selected);
        helper.getView(R.id.title).setSelected(item.selected);
        helper.getView(R.id.unit_price).setSelected(item.selected);
        helper.getView(R.id.money).setSelected(item.selected);
        helper.getView(R.id.unit).setSelected(item.selected);
    }
}
