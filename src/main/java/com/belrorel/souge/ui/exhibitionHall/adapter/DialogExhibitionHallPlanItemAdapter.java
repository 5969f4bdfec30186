/*
 * Binds exhibition hall plans to dialog rows in one of two modes chosen by the upgrade flag. In
 * upgrade mode the title is memberSellerLevelStr, or the photo level's name when that string is
 * empty, and a per-year original price can be shown struck through when showOriginal is set. In
 * the other mode the plan's own title is used. Both setters only change fields read during
 * binding, so the adapter must be notified afterwards for existing rows to change.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.exhibition.ExhibitionHallPlanInfo;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class DialogExhibitionHallPlanItemAdapter extends BaseQuickAdapter<ExhibitionHallPlanInfo, BaseViewHolder> {

    private boolean upgrade, showOriginal;

    public DialogExhibitionHallPlanItemAdapter(List<ExhibitionHallPlanInfo> data, boolean upgrade) {
        super(R.layout.item_dialog_exhibition_hall_plan, data);
        this.upgrade = upgrade;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionHallPlanInfo item) {
        // Both modes show upgradeMemberPrice as the price.
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.upgradeMemberPrice));
        if (upgrade) {
            if (TextUtils.isEmpty(item.memberSellerLevelStr)) {
                helper.setText(R.id.title, item.memberPhotoLevelEnum.getName());
            } else {
                helper.setText(R.id.title, item.memberSellerLevelStr);
            }
            helper.setText(R.id.original, MoneyLongToString.convertWith¥WithoutPoint(item.originalMemberPrice) + "/年");
            if (showOriginal) {
                TextView original = helper.getView(R.id.original);
                original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            }
        } else {
            helper.setText(R.id.title, item.title);
        }
        // The original price is visible only when both flags are true; the year label is visible
        // whenever upgrade is true.
        helper.setVisible(R.id.original, upgrade && showOriginal);
        helper.setVisible(R.id.year, upgrade);

        // The container's activated state follows item.selected, marking the selected plan.
        helper.getView(R.id.container).setActivated(item.selected);
        helper.setVisible(R.id.hot, item.hot);
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }
}
