/*
 * Binds each row of the bonus live ranking. Ranks 1 to 3 get a tinted background, a hidden divider
 * and a medal image. Every other rank gets a white background, a visible divider and its number as
 * text. Each row also shows the ring number, the appointed-win count, the owner and an optional
 * bonus text.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.gameLive.BonusLiveBean;
import com.belrorel.souge.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class BonusLiveAdapter extends BaseQuickAdapter<BonusLiveBean, BaseViewHolder> {
    private int pageType;
    /**
     * The order matters, because convert reads entry rank - 1. Rank 1 maps to entry 0 and rank 3
     * maps to entry 2.
     */
    private List<Integer> rankImgList = new ArrayList();

    public BonusLiveAdapter(List<BonusLiveBean> data, int pageType) {
        super(R.layout.item_bonus_live, data);
        this.pageType = pageType;
        rankImgList.add(R.drawable.ic_live_rank_1);
        rankImgList.add(R.drawable.ic_live_rank_2);
        rankImgList.add(R.drawable.ic_live_rank_3);
    }

    @Override
    protected void convert(BaseViewHolder helper, BonusLiveBean item) {
        ImageView imageView = helper.getView(R.id.img_rank);
        TextView textView = helper.getView(R.id.tv_rank);

        int rank = item.getRank();

        // setVisibleOrInvisible(..., false) is used for the top three, so the divider is hidden on
        // those rows. A recycled row gets both its divider and its background reset in every
        // branch.
        if (item.getRank() == 1) {
            helper.setVisibleOrInvisible(R.id.divider, false);
            helper.setBackgroundRes(R.id.container, R.drawable.bg_80fefcf2_2_80ffe9a6);
        } else if (item.getRank() == 2) {
            helper.setVisibleOrInvisible(R.id.divider, false);
            helper.setBackgroundRes(R.id.container, R.drawable.bg_80f8f8f8_2_80d9d9d9);
        } else if (item.getRank() == 3) {
            helper.setVisibleOrInvisible(R.id.divider, false);
            helper.setBackgroundRes(R.id.container, R.drawable.bg_4dfeeada_2_4de4bda9);
        } else {
            helper.setVisibleOrInvisible(R.id.divider, true);
            helper.setBackgroundRes(R.id.container, R.color.white);
        }

        try {
            // Only ranks 1 to 3 take this branch; any other rank shows its number.
            if (rank >= 1 && rank < 4) {
                // 显示前三名的特殊图片角标
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                int index = rank - 1;   // 排名减1即为角标图片列表的下标
                int drawableId = rankImgList.get(index);
                ImageLoadUtils.loadImgNormal(mContext, drawableId, imageView);
            } else {
                // 显示正常数字排名
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(rank + "");
            }
        } catch (Exception e) {
        }
        helper.setText(R.id.tv_num, item.getRingNum());

        helper.setText(R.id.tv_specify_num, item.getWinAppointNum()+"");
        // Both the label and the count are marked selected when winAppointNum is non-zero, so the
        // layout's selector styles them. For example, a count of 0 leaves both unselected.
        helper.getView(R.id.tv_specify).setSelected(item.getWinAppointNum() != 0);
        helper.getView(R.id.tv_specify_num).setSelected(item.getWinAppointNum() != 0);

        helper.setText(R.id.tv_name, item.getOwner() + "");
        // A null or empty bonus string hides the bonus view, and any other value is shown as
        // given.
        if (!TextUtils.isEmpty(item.getBonus())) {
            helper.setVisible(R.id.tv_bonus, true);
            helper.setText(R.id.tv_bonus, item.getBonus());
        } else {
            helper.setVisible(R.id.tv_bonus, false);
        }
    }
}
