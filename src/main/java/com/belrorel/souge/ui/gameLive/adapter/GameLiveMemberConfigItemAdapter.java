/*
 * Binds one membership option row: the year count, the price, the original price struck through,
 * and the selection state that drives the highlight, top icon and bottom text.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.GameLiveMemberConfig;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class GameLiveMemberConfigItemAdapter extends BaseQuickAdapter<GameLiveMemberConfig, BaseViewHolder> {
    public GameLiveMemberConfigItemAdapter(List<GameLiveMemberConfig> data) {
        super(R.layout.item_game_live_member_config, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameLiveMemberConfig item) {
        helper.setText(R.id.year, item.year + "年");
        helper.setText(R.id.money, MoneyLongToString.convertWithoutPoint(item.money));

        helper.setText(R.id.original, "原价："+MoneyLongToString.convertWith¥WithoutPoint(item.originalMoney));
        TextView tv = helper.getView(R.id.original);
        // OR-ing the flag adds the strike-through and keeps the paint's other flags, such as
        // anti-aliasing.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Each bind sets both visible and hidden states from item.selected, so a recycled row
        // never keeps the previous item's highlight.
        helper.getView(R.id.item).setSelected(item.selected);
        helper.setVisibleOrInvisible(R.id.top_icon, item.selected);
        helper.setVisibleOrInvisible(R.id.bottom_text, item.selected);
    }
}
