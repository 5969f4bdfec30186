/*
 * Binds the buyer's evaluated-order comments into rows of a BaseQuickAdapter list. convert fills
 * the date, star count and comment text. It then takes image, title, seller avatar, name and price
 * by goodType: from auctionPigeon for both auction kinds, from pigeon for pigeonShowHall, and from
 * goodRecord for any other type. Taps on the container, edit and delete views are registered so
 * the adapter's child-click listener receives them.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import java.util.List;

/**
 * 已评价的订单
 */
public class OrderEvaluatedAdapter extends BaseQuickAdapter<RecordComment, BaseViewHolder> {

    public OrderEvaluatedAdapter(List<RecordComment> data) {
        super(R.layout.item_order_evaluated, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordComment item) {
        // createDate is read as milliseconds and formatted with the given year-month-day pattern.
        helper.setText(R.id.date, TimeUtils.millis2String(item.createDate, "yyyy年MM月dd日"));
        RatingBar ratingBar = helper.getView(R.id.commentStar);
        // The star count itself follows degree, so degree 4 shows four stars.
        ratingBar.setNumStars(item.degree);
        ratingBar.setClickable(false);//不可点击
        helper.setText(R.id.content, item.content);

        // The circle crop is applied only to the seller avatar loads below, not to the product
        // image.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        if (item.goodType == GoodType.auction || item.goodType == GoodType.gongPengAuction) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.auctionPigeon.titleImg, (ImageView) helper.getView(R.id.img));
            helper.setText(R.id.title, item.auctionPigeon.auctionTitle);
            GlideLoadUtils.getInstance().glideLoad(mContext, item.auctionPigeon.headImg, (ImageView) helper.getView(R.id.head_view), options);
            helper.setText(R.id.name, item.auctionPigeon.nickName);
            helper.setText(R.id.unit, MoneyLongToString.convertWith¥(item.auctionPigeon.currentPrice));
        } else if (item.goodType == GoodType.pigeonShowHall) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.pigeon.titleImg, (ImageView) helper.getView(R.id.img));
            helper.setText(R.id.title, item.pigeon.name);
            GlideLoadUtils.getInstance().glideLoad(mContext, item.pigeon.headImg, (ImageView) helper.getView(R.id.head_view), options);
            helper.setText(R.id.name, item.pigeon.nickName);
            helper.setText(R.id.unit, MoneyLongToString.convertWith¥(item.pigeon.price));
        } else {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.goodRecord.titleImg, (ImageView) helper.getView(R.id.img));
            helper.setText(R.id.title, item.goodRecord.title);
            GlideLoadUtils.getInstance().glideLoad(mContext, item.goodRecord.headImg, (ImageView) helper.getView(R.id.head_view), options);
            helper.setText(R.id.name, item.goodRecord.nickName);
            helper.setText(R.id.unit, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
        }

        // The edit control is hidden once the comment is overdued; setVisible keeps it visible
        // otherwise.
        helper.setVisible(R.id.edit, !item.overdued);
        // These registrations are repeated on each bind, so recycled rows report clicks at their
        // current position.
        helper.addOnClickListener(R.id.container);
        helper.addOnClickListener(R.id.edit);
        helper.addOnClickListener(R.id.delete);
    }


}
