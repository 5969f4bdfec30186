/*
 * Binds each promotion record to a row. The row shows the content with a small fixed-price or
 * auction icon in front, a rounded-corner image, the promotion date, a points count and an
 * exposure progress bar. The icon is an image span laid over the first of two leading spaces.
 * Images load through Glide with the context passed to the constructor. getNowDateShort is a
 * static helper that formats a Date as year-month-day.
 */
package com.belrorel.souge.ui.seller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.seller.SellerNewPage;
import com.belrorel.souge.utils.CenterAlignImageSpan;
import com.belrorel.souge.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TuiguangjiluRvAdapter extends BaseQuickAdapter<SellerNewPage, BaseViewHolder> {Context context;
    public TuiguangjiluRvAdapter(@Nullable List<SellerNewPage> data,Context context) {
        super(R.layout.item_sellercenter_tuiguangjilu_rv, data);
        this.context=context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SellerNewPage item) {
        // The content is prefixed with two spaces: the image span below covers the first, and the
        // second leaves a gap between icon and text.
        SpannableString span1 = new SpannableString("  "+item.getContent());
        Resources res = context.getResources();
        Drawable drawable = null;
        switch (item.getGoodType()){
            case pigeonSell:
                drawable = res.getDrawable(R.drawable.pricege);
                // Bounds are set to the drawable's minimum size because an image span draws using
                // the drawable's bounds. A goodType outside these two cases leaves drawable null.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;

            case auction:
                drawable = res.getDrawable(R.drawable.auctionge);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
        }
        CenterAlignImageSpan span2 = new CenterAlignImageSpan(drawable);
        span1.setSpan((span2),0,1,1);
        helper.setText(R.id.setMealRvItemTextTitle, span1);

        RequestOptions mOptions = RequestOptions
                .bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(mContext,6.0F)));
        ImageView iconImage = helper.getView(R.id.sellercenter_tuiguangjilu_image);
        Glide.with(context).load(item.getImageUrl()).apply(mOptions).into(iconImage);
        helper.setText(R.id.sellercenter_tuiguangjilu_time,  "推广时间："+getNowDateShort(item.getCreateTime()));
        helper.setText(R.id.sellercenter_tuiguangjilu_promotionNum,"点数："+item.getPromotionNum()  );

        ProgressBar pb = helper.getView(R.id.sellercenter_tuiguangjilu_Exposure_ProgressBar);
        // Max is set before progress because setProgress clamps against the current max. With top
        // 100 and front 30, the bar is 30% full and the label reads 30/100.
        pb.setMax(item.getTopExposureNum());
        pb.setProgress(item.getFrontExposureNum());
        helper.setText(R.id.sellercenter_tuiguangjilu_ExposureNum,item.getFrontExposureNum()  +"/"+item.getTopExposureNum()  );
    }
    public static String getNowDateShort(Date date) {
        String  DATETIME_ORDER_FORMAT = "yyyy-MM-dd";
        // A new formatter is built per call and uses the default time zone. Only the
        // year-month-day part of the Date is returned.
        SimpleDateFormat formatter = new SimpleDateFormat (DATETIME_ORDER_FORMAT);
        return formatter.format(date);
    }
}
