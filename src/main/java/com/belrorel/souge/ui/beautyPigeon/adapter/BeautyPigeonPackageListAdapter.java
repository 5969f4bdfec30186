/*
 * Binds purchasable packages as equal-width cards, three across. Each card shows a title, a
 * discounted price, the number with a unit suffix and a struck-through original price, plus a hot
 * flag and selected styling.
 */
package com.belrorel.souge.ui.beautyPigeon.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.beautyPigeon.BeautyPigeonPackage;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;

import java.util.List;

public class BeautyPigeonPackageListAdapter extends BaseQuickAdapter<BeautyPigeonPackage, BaseViewHolder> {
    public BeautyPigeonPackageListAdapter(List<BeautyPigeonPackage> data) {
        super(R.layout.item_beauty_pigeon_package, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPigeonPackage item) {
        View container = helper.getView(R.id.container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Three cards share the screen width minus 50dp. On a 1080px screen at density 3 that is
        // (1080 - 150) / 3 = 310px.
        params.width = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 50)) / 3;
        container.setLayoutParams(params);

        // Selected state goes to the container and all four text views, so they switch appearance
        // together through state-based resources.
        helper.getView(R.id.container).setSelected(item.selected);
        helper.getView(R.id.title).setSelected(item.selected);
        helper.getView(R.id.unit).setSelected(item.selected);
        helper.getView(R.id.price).setSelected(item.selected);
        helper.getView(R.id.count).setSelected(item.selected);

        helper.setText(R.id.title, item.title);
        helper.setText(R.id.price, MoneyLongToString.convertWithoutPoint(item.discountMemberPrice));
        helper.setText(R.id.count, "/" + item.number + "张");

        TextView original = helper.getView(R.id.original);
        original.setText("原价¥" + MoneyLongToString.convertWithoutPoint(item.originalMemberPrice));
        // setFlags replaces every paint flag and so clears anti-aliasing, which is why
        // setAntiAlias(true) must follow it.
        original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        original.getPaint().setAntiAlias(true);
        helper.setVisible(R.id.flag, item.hot);
    }
}
