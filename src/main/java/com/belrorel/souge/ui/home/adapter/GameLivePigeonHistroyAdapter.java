/*
 * Binds PigeonHistroyBean.PigeonRowsBean rows into item_pigeon_histroy, showing rank, competition
 * name, speed, appoint count and two bonus values.
 */
package com.belrorel.souge.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.PigeonHistroyBean;

import java.util.List;

public class GameLivePigeonHistroyAdapter extends BaseQuickAdapter<PigeonHistroyBean.PigeonRowsBean, BaseViewHolder> {

    public GameLivePigeonHistroyAdapter(List<PigeonHistroyBean.PigeonRowsBean> data) {
        super(R.layout.item_pigeon_histroy, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PigeonHistroyBean.PigeonRowsBean item) {
        helper.setText(R.id.tv_rank, "No." + item.getRank());
        helper.setText(R.id.tv_title, item.getCompetitionName());
        helper.setText(R.id.tv_speed, "分速：" + item.getSpeed());
        helper.setText(R.id.tv_count, "指定数量：" + item.getAppointNum());
        // A bonus of 0 shows "-"; otherwise it is integer-divided by 100. For example, 250 shows
        // "2" and 99 shows "0".
        helper.setText(R.id.tv_game_bonus, "关赛鸽币：" + (item.getCompetitionBonus() == 0 ? "-" : item.getCompetitionBonus() / 100 + ""));
        helper.setText(R.id.tv_sepcify_bonus, "指定鸽币：" + (item.getBonus() == 0 ? "-" : item.getBonus() / 100 + ""));
    }
}
