/*
 * Renders one row per pigeon in a user's race list, showing the ring number, best rank, appointed
 * count and three bonus amounts. Each bonus is shown as "-" when it is zero and as the stored
 * value divided by 100 otherwise.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.UserPigeonsInfoBean;

import java.util.List;

public class GameLiveUserPigeonsAdapter extends BaseQuickAdapter<UserPigeonsInfoBean.PigeonListBean, BaseViewHolder> {

    public GameLiveUserPigeonsAdapter(List<UserPigeonsInfoBean.PigeonListBean> data) {
        super(R.layout.item_game_live_user_pigeons, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPigeonsInfoBean.PigeonListBean item) {
        helper.setText(R.id.tv_num, "足环：" + item.getRingNum());
        // A total of 0 shows "-". Any other value is divided by 100 before display, so a stored
        // 5000 shows as 50. The same rule applies to the competition bonus and the appointed bonus
        // below.
        helper.setText(R.id.tv_bonus, "总额鸽币：" + ((item.getTotalBonus() == 0) ? "-" : item.getTotalBonus() / 100));
        helper.setText(R.id.tv_rank, "NO." + item.getBestRank());
        helper.setText(R.id.tv_count, "指定数量：" + item.getAppointNum());
        helper.setText(R.id.tv_game_bonus, "关赛鸽币：" + ((item.getCompetitionBonus() == 0) ? "-" : (item.getCompetitionBonus() / 100) + ""));
        helper.setText(R.id.tv_sepcify_bonus, "指定鸽币：" + ((item.getBonus() == 0) ? "-" : item.getBonus() / 100 + ""));
    }
}
