/*
 * Binds membership plan configurations to rows: title, count, price, and a struck-through original
 * price. The plan's defaultConfig flag drives the selected state of the container and four text
 * views, so the default plan is drawn in its selected style. The layout id comes from the caller,
 * so any layout that has these view ids can be used.
 */
package com.belrorel.souge.ui.pigeonPic.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonConfig;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

/**
 * 会员服务配置列表
 */
public class PigeonPicMemberItemAdapter extends BaseQuickAdapter<BeautyPigeonConfig, BaseViewHolder> {

    public PigeonPicMemberItemAdapter(List<BeautyPigeonConfig> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonConfig item) {
        helper.setText(R.id.title, item.psMember);
        helper.setText(R.id.count, String.valueOf(item.psNum));
        helper.setText(R.id.price, MoneyLongToString.convertWithoutPoint(item.money));
        // The same defaultConfig value is applied to each of these views. Rows for plans that are
        // not the default are set back to unselected on reuse.
        helper.getView(R.id.container).setSelected(item.defaultConfig);
        helper.getView(R.id.count).setSelected(item.defaultConfig);
        helper.getView(R.id.count_unit).setSelected(item.defaultConfig);
        helper.getView(R.id.price).setSelected(item.defaultConfig);
        helper.getView(R.id.price_unit).setSelected(item.defaultConfig);

        // 原价
        TextView textView = (TextView) helper.getView(R.id.original);
        textView.setText("原价：" + MoneyLongToString.convertWith¥WithoutPoint(item.originalMoney));
        // setFlags replaces all of the paint's flags with strike-through alone. That clears
        // anti-aliasing, so the next line turns it back on.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线并加清晰
        textView.getPaint().setAntiAlias(true);
    }

}
