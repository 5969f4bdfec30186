/*
 * Binds fixed-price listings for promotion: a rounded thumbnail, formatted price, description and
 * a promote button whose label and enabled state follow the promotion status.
 */
package com.belrorel.souge.ui.seller.adapter;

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

public class ExtensionSellPigeonAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {

    public ExtensionSellPigeonAdapter(List<GoodsRecord> data) {
        super(R.layout.item_extension_sell_pigeon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecord item) {

        // Corners are rounded by 5dp converted to pixels, and images are decoded at 300x300 to
        // limit memory use.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext, 5)))
                .override(300, 300);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, (ImageView) helper.getView(R.id.img), options);

        // The price field is passed as a long amount to the currency formatter, which adds the ¥
        // sign.
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));
        helper.setText(R.id.title, item.content);

        // The button is disabled only while promotion is running; a status other than the three
        // listed keeps the previous label.
        helper.setEnable(R.id.btn, !"PROMOTION_STATUS_IN".equals(item.promotionStatusEnum));
        if ("PROMOTION_STATUS_IN".equals(item.promotionStatusEnum)) {
            helper.setText(R.id.btn, "推广中");
        } else if ("PROMOTION_STATUS_DO".equals(item.promotionStatusEnum)) {
            helper.setText(R.id.btn, "去推广");
        } else if ("PROMOTION_STATUS_OUT".equals(item.promotionStatusEnum)) {
            helper.setText(R.id.btn, "再推广");
        }

        // Taps on the button are reported through the adapter's child click listener.
        helper.addOnClickListener(R.id.btn);
    }
}
