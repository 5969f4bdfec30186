/*
 * Binds goods records to list rows with the same fields as the grid adapter, but with a
 * rounded-corner thumbnail decoded at a fixed size in place of a scaling image.
 */
package com.belrorel.souge.ui.pigeon.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;

import java.util.List;

public class HomeSellPigeonListItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {
    public HomeSellPigeonListItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_home_sell_pigeon_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {

        // The options are rebuilt on every bind. The corner radius is 5dp converted to pixels for
        // the device density, and override makes Glide decode at 300 by 300 pixels whatever the
        // view's size.
        RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 5.0F))).override(300, 300);
        ImageView imageView = helper.getView(R.id.img);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, imageView,myOptions);

        helper.setText(R.id.title, item.title);

        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));

        // As in the grid adapter, only an exact PIGEON_MODE_SELECT match shows the marker, and a
        // null mode hides it.
        helper.setVisible(R.id.ad, "PIGEON_MODE_SELECT".equals(item.pigeonModeEnum));

        helper.setText(R.id.show_time, item.readTimes);
    }
}
