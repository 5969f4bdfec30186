/*
 * Binds exhibit rows for an exhibition hall: image, title, display time, a price or status label,
 * a sold icon, a pinned badge and a settings button. Two flags fixed at construction decide
 * whether the pinned badge and the settings button can appear at all.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.bean.loft.enums.PigeonShowHallStatusEnum;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

/**
 * 展厅展品列表的适配器
 */
public class ExhibitionHallExhibitItemAdapter extends BaseQuickAdapter<Pigeon, BaseViewHolder> {
    /**
     * Both flags are set once in the constructor and apply to every row.
     */
    private boolean showSetting;
    private boolean showTop;

    public ExhibitionHallExhibitItemAdapter(List<Pigeon> data, boolean showSetting, boolean showTop) {
        super(R.layout.item_exhibtion_hall_exhibit, data);
        this.showSetting = showSetting;
        this.showTop = showTop;
    }

    @Override
    protected void convert(BaseViewHolder helper, Pigeon item) {
        ImageView imageView = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.imgUrl, imageView);

        // The pinned badge needs both the item to be pinned and the adapter to allow it.
        helper.setVisible(R.id.top, item.toped && showTop);
        // 标题
        helper.setText(R.id.title, item.name);
        // 展示时长
        helper.setText(R.id.show_time, item.readTimeStr);

        // 价格
        if (item.showHallStatusEnum == PigeonShowHallStatusEnum.售卖
                || item.showHallStatusEnum == PigeonShowHallStatusEnum.已售出) {
            // Only 售卖 and 已售出 items show a formatted money price. Any other status shows its own
            // name in the price slot.
            helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.price));
        } else {
            helper.setText(R.id.price, item.showHallStatusEnum.getName());
        }
        helper.setVisible(R.id.icon, item.showHallStatusEnum == PigeonShowHallStatusEnum.已售出);

        // Pinned items never show the settings button, even when showSetting is true. Taps on it
        // go to the outer item-child click listener.
        helper.setVisible(R.id.setting, showSetting && !item.toped);

        helper.addOnClickListener(R.id.setting);
    }
}
