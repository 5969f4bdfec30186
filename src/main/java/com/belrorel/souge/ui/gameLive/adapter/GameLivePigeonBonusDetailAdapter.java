/*
 * Binds one row of a pigeon's appointed-bonus table, with striped backgrounds, the project name
 * with an optional entry fee, the rank, and a bonus cell that shows either an amount or a name
 * depending on the item type.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.PigeonBonusDetailBean;

import java.util.List;

public class GameLivePigeonBonusDetailAdapter extends BaseQuickAdapter<PigeonBonusDetailBean.AppointListBean, BaseViewHolder> {
    public GameLivePigeonBonusDetailAdapter(List<PigeonBonusDetailBean.AppointListBean> appointList) {
        super(R.layout.item_game_live_pigeon_bonus_detail, appointList);
    }

    @Override
    protected void convert(BaseViewHolder helper, PigeonBonusDetailBean.AppointListBean item) {
        int position = helper.getAdapterPosition();
        // Striping follows the adapter position. Position 0 and other even rows get bg_F6F6F6, and
        // odd rows get white.
        helper.getView(R.id.layout_bg).setBackgroundColor(position % 2 == 1 ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.bg_F6F6F6));

        if (item.getEntryFee() == 0) {
            helper.setText(R.id.tv_project, "" + item.getAppointName());
        } else {
            // The fee is divided by 100 with integer division. For example, 1550 shows as
            // name【15】.
            helper.setText(R.id.tv_project, item.getAppointName() + "【" + item.getEntryFee()/100 + "】");
        }

        helper.setText(R.id.tv_rank, "" + item.getRank());

        // 0-代表金额；其他-代表名称
        if (item.getType() == 0) {
            // Integer division by 100 applies here too, so 199 shows "1". Zero or negative amounts
            // show "-".
            if (item.getMoney() > 0) {
                helper.setText(R.id.tv_bonus, "" + item.getMoney()/100);
            } else {
                helper.setText(R.id.tv_bonus, "-");
            }
        } else {
            // String concatenation turns a null name into the text "null".
            helper.setText(R.id.tv_bonus, "" + item.getName());
        }
    }
}
