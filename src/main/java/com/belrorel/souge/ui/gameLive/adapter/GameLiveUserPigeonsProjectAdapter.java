/*
 * Renders the rows of a user's appointed bonus projects: project name, optional entry fee,
 * appointed pigeon count, winning count and money won. Row backgrounds alternate by adapter
 * position, and amounts are divided by 100 before display.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.UserPigeonsInfoBean;

import java.util.List;

public class GameLiveUserPigeonsProjectAdapter extends BaseQuickAdapter<UserPigeonsInfoBean.AppointBonusRelationsBean, BaseViewHolder> {

    public GameLiveUserPigeonsProjectAdapter(List<UserPigeonsInfoBean.AppointBonusRelationsBean> data) {
        super(R.layout.item_game_live_user_pigeons_project, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPigeonsInfoBean.AppointBonusRelationsBean item) {
        // The holder's adapter position drives striping: odd positions get white and even
        // positions get bg_FFF8F8, so position 0 is tinted and position 1 is white.
        int position = helper.getAdapterPosition();
        helper.getView(R.id.layout_bg).setBackgroundColor(position % 2 == 1 ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.bg_FFF8F8));
        // A zero entry fee shows the bare name. Otherwise the fee divided by 100 is appended in
        // brackets, so a fee of 2000 gives "name【20】".
        if (item.getEntryFee() == 0) {
            helper.setText(R.id.tv_project, item.getAppointName() + "");
        } else {
            helper.setText(R.id.tv_project, item.getAppointName() + "【" + item.getEntryFee() / 100 + "】");
        }
        helper.setText(R.id.tv_count, item.getAppointPigeonNum() + "");
        helper.setText(R.id.tv_win_count, item.getPigeonWinNum() + "");
        // Only a positive amount is shown, divided by 100. Zero or negative money shows "-".
        if (item.getMoney() > 0)
            helper.setText(R.id.tv_bonus, item.getMoney() / 100 + "");
        else
            helper.setText(R.id.tv_bonus, "-");
    }
}
