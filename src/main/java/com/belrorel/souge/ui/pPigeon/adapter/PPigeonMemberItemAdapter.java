/*
 * Binds each purchase option to a card showing its voucher count, price, original price and a
 * recommended badge. The card's selected state follows the option's selected flag.
 */
package com.belrorel.souge.ui.pPigeon.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonConfig;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class PPigeonMemberItemAdapter extends BaseQuickAdapter<BeautyPigeonConfig, BaseViewHolder> {

    public PPigeonMemberItemAdapter(List<BeautyPigeonConfig> data) {
        super(R.layout.item_p_pigeon_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonConfig item) {
        helper.setText(R.id.count, item.psNum + "张图券");
        helper.setText(R.id.money, MoneyLongToString.convertWithoutPoint(item.money));
        helper.setText(R.id.original, "原价：" + MoneyLongToString.convertWith¥WithoutPoint(item.originalMoney));
        // setVisibleOrInvisible keeps the badge's space when it is hidden, so cards with and
        // without it keep the same layout.
        helper.setVisibleOrInvisible(R.id.recommend,item.defaultConfig);
        helper.getView(R.id.bg).setSelected(item.selected);
    }
}
