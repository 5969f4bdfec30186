/*
 * Binds goods records to the small cards in a topic's horizontal list, showing a rounded image,
 * the title and the medicine price.
 */
package com.belrorel.souge.ui.mall.adapter;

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

public class MallPigeonMedicineSubjectSubItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {

    public MallPigeonMedicineSubjectSubItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_mall_pigeon_medicine_sub_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsRecord item) {
        // Rounds the corners by 3dp and requests a 300 by 300 size from Glide.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 3))).override(300, 300);
        // The view with id stance is shown only on the card at adapter position 0.
        helper.setVisible(R.id.stance, helper.getAdapterPosition() == 0);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, (ImageView) helper.getView(R.id.img), options);
        helper.setText(R.id.text, item.title);
        // Only pigeonMedicinePrice is shown here, with no fallback to another price field.
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonMedicinePrice));
    }
}
