/*
 * Fills each row of the seller's evaluation list from a RecordComment through BaseQuickAdapter,
 * which calls convert once per bound item with a helper that caches the views of
 * item_order_seller_evaluation. Each row shows the commenter's circular avatar, name, date, star
 * count and emotion-rendered text. It then shows a goods preview whose source fields depend on
 * goodType, and either the first merchant reply with update and delete buttons or a single reply
 * button. Clicks on those buttons and on detail are registered as child clicks, so the hosting
 * screen receives them through the adapter's child-click listener.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.RecordComment;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.PhoneUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.utils.ValidateUtil;
import com.belrorel.souge.widget.ExpandTextView.ExpandLayout;
import com.wanyong.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class SellerOrderEvaluationAdapter extends BaseQuickAdapter<RecordComment, BaseViewHolder> {

    public SellerOrderEvaluationAdapter(List<RecordComment> data) {
        super(R.layout.item_order_seller_evaluation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordComment item) {
        // optionalCircleCrop makes Glide crop the avatar to a circle.
        RequestOptions mOptions = new RequestOptions().optionalCircleCrop();
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getHeadImg(), (ImageView) helper.getView(R.id.head_image), mOptions);
        // A nickname that ValidateUtil treats as a mobile number is passed through PhoneUtils.hide
        // before display; any other nickname is shown unchanged.
        if (ValidateUtil.isMobile(item.nickName)) {
            helper.setText(R.id.name, PhoneUtils.hide(item.nickName));
        } else {
            helper.setText(R.id.name, item.nickName);
        }
        // The date uses a Chinese year-month-day pattern and drops the time of day.
        helper.setText(R.id.date, TimeUtils.millis2String(item.createDate, "yyyy年MM月dd日"));
        // The bar's star count is set to the comment's degree and the bar is made non-clickable,
        // so it displays the rating only.
        RatingBar commentStar = helper.getView(R.id.commentStar);
        //等级
        commentStar.setNumStars(item.degree);
        //是否点击
        commentStar.setClickable(false);
        TextView content = helper.getView(R.id.content);
        // The text is passed through SpanStringUtils.getEmotionContent together with the content
        // view before it is set, so the result is styled text rather than the raw string.
        helper.setText(R.id.content,
                SpanStringUtils.getEmotionContent(1, mContext,
                        content, item.content));
        // pigeonSell uses goodRecord.content as the title and always shows a quantity of x1.
        if (item.goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.goodRecord.titleImg, (ImageView) helper.getView(R.id.img));
            helper.setText(R.id.goods_title, item.goodRecord.content);
            helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
            helper.setText(R.id.count, "x1");
        }  else if (item.goodType == GoodType.medical) {
            GlideLoadUtils.getInstance().glideLoad(mContext, item.goodRecord.titleImg, (ImageView) helper.getView(R.id.img));
            helper.setText(R.id.goods_title, item.goodRecord.title);
            helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
            helper.setText(R.id.count, "x" + item.goodRecord.nums);
        } else if (item.goodType == GoodType.tools) {
            // tools show no goods preview
        }else if (item.goodType == GoodType.auction) {
            // auction reads from auctionPigeon, with currentPrice shown as the price.
            GlideLoadUtils.getInstance().glideLoad(mContext, item.auctionPigeon.titleImg, (ImageView) helper.getView(R.id.img));
            helper.setText(R.id.goods_title, item.auctionPigeon.auctionTitle);
            helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.auctionPigeon.currentPrice));
            helper.setText(R.id.count, "x1");
        }
        else if (item.goodType == GoodType.pigeonShowHall) {
            // pigeonShowHall keeps its images as one comma-separated string and shows only the
            // first, e.g. "a.jpg,b.jpg" loads "a.jpg". The length check matters because "," splits
            // into an empty array.
            if (!TextUtils.isEmpty(item.pigeon.imgs)) {
                String[] split = item.pigeon.imgs.split(",");
                if (split.length > 0) {
                    GlideLoadUtils.getInstance().glideLoad(mContext, split[0], (ImageView) helper.getView(R.id.img));
                }
            }
            helper.setText(R.id.goods_title, item.pigeon.name);
            helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeon.price));
            helper.setText(R.id.count, "x1");
        }

        ExpandLayout expandTextView = helper.getView(R.id.reply);
        // A non-empty childrenCommentList counts as already replied. Only the first child is
        // shown, capped at three lines, behind a grey merchant-reply prefix.
        if (item.childrenCommentList != null && item.childrenCommentList.size() > 0) {
            expandTextView.setVisibility(View.VISIBLE);
            expandTextView.setMaxLineCount(3);
            expandTextView.setText(item.childrenCommentList.get(0).content,
                    false, "商家回复：", Color.parseColor("#A1A1A1"), null);
            // A replied row hides the reply button and offers update and delete instead. Only the
            // visible buttons are registered for clicks.
            helper.setVisible(R.id.btn, false);
            helper.setVisible(R.id.update, true);
            helper.setVisible(R.id.delete, true);
            helper.addOnClickListener(R.id.update);
            helper.addOnClickListener(R.id.delete);
        } else {
            // With no reply, the reply view is removed from layout and only the reply button is
            // shown and registered.
            expandTextView.setVisibility(View.GONE);
            helper.setVisible(R.id.btn, true);
            helper.setVisible(R.id.update, false);
            helper.setVisible(R.id.delete, false);
            helper.addOnClickListener(R.id.btn);
        }
        // detail is registered on every row whatever its reply state.
        helper.addOnClickListener(R.id.detail);
    }
}
