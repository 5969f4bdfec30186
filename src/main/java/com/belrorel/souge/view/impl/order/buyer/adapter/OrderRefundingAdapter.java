/*
 * Fills the rows of a buyer's refunding orders, one Order per row, using the list and context
 * inherited from BaseAdapterImpl. Only the first OrderRecord of each order supplies the image,
 * title and unit price, chosen by its goodType. The refund state text, seller avatar and the three
 * click targets come from the Order itself. Tapping the row buttons opens the order detail or
 * refund detail screen, and tapping the seller area opens the seller's profile.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.order.buyer.OrderDetailActivity;
import com.belrorel.souge.view.impl.order.buyer.RefundDetailActivity;

public class OrderRefundingAdapter extends BaseAdapterImpl<Order> {
    public OrderRefundingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_refunding, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Order order = mData.get(position);
        // The order state must be non-null because equals is called on it. The state "退款失败" is
        // shown as "拒绝退款", and every other state is shown unchanged.
        if (order.orderState.equals("退款失败")){
            holder.state.setText("拒绝退款");
        }else {
            holder.state.setText(order.orderState);
        }
        // The options request a circular crop and are applied only to the seller avatar loads
        // below.
        RequestOptions options = new RequestOptions().optionalCircleCrop();
        // The order must have at least one OrderRecord. Only element 0 is displayed, and
        // order.orderNums is used separately for the item count.
        if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.headImg, holder.headImg, options);
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
            holder.seller.setText(order.orderRecordList.get(0).goodRecord.nickName);
            holder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            // For pigeonSell and medical rows the total line shows the refund amount applied for,
            // so drawBackRecord must be non-null for these types.
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.drawBackRecord.drawBackApplyMoney));
            holder.num.setText("x" + order.orderRecordList.get(0).nums);
        } else if (order.orderRecordList.get(0).goodType == GoodType.medical) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.headImg, holder.headImg, options);
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
            holder.seller.setText(order.orderRecordList.get(0).goodRecord.nickName);
            holder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.drawBackRecord.drawBackApplyMoney));
            holder.num.setText("x" + order.orderRecordList.get(0).nums);
        } else if (order.orderRecordList.get(0).goodType == GoodType.tools) {
            //!! 没有 该商品类型
        } else if (order.orderRecordList.get(0).goodType == GoodType.auction) {
            // Only GoodType.auction is handled here. The title comes from detailContent, the total
            // is currentPrice plus transportationExpenses, and the count is fixed at x1.
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.headImg, holder.headImg, options);
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.titleImg, holder.img);
            holder.seller.setText(order.orderRecordList.get(0).auctionRecord.nickName);
            holder.title.setText(order.orderRecordList.get(0).auctionRecord.detailContent);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice +
                    order.orderRecordList.get(0).auctionRecord.transportationExpenses));
            holder.num.setText("x1");
        } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
            // A pigeonShowHall row has no avatar to load, so any pending Glide request and the
            // image on a recycled view are cleared. Without this, the previous row's avatar would
            // remain.
            Glide.with(mContext).clear(holder.headImg);
            holder.headImg.setImageDrawable(null);
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, holder.img);
            // The seller name comes from order.sellerUser here, and the total is order.totalFee
            // rather than a refund or computed sum.
            holder.seller.setText(order.sellerUser.nickName);
            holder.title.setText(order.orderRecordList.get(0).pigeon.name);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            holder.num.setText("x" + order.orderRecordList.get(0).nums);
        }
        // This count comes from the whole order, while num above comes from the first record.
        holder.description.setText("共" + order.orderNums + "件商品");
        // btn_2 opens OrderDetailActivity with the full Order. The cast requires an Activity
        // context.
        holder.refundDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看详情
                ActivityUtil.startActivity((Activity) mContext, OrderDetailActivity.class, order);
            }
        });
        // btn_1 opens RefundDetailActivity with the same Order.
        holder.cancelRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消退款
                ActivityUtil.startActivity((Activity) mContext, RefundDetailActivity.class, order);
            }
        });
        holder.userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sellerUser must be non-null for every row, whatever the goodType.
                TaskManager.getInstance().personalExhibition(order.sellerUser.uid, order.sellerUser.nickName, 1);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView seller;
        TextView state;
        TextView title;
        TextView price;
        TextView num;
        TextView description;
        TextView totalPrice;
        TextView refundDetail;
        TextView cancelRefund;
        ImageView img;
        ImageView headImg;
        View userContainer;

        public ViewHolder(View view) {
            seller = (TextView) view.findViewById(R.id.seller);
            state = (TextView) view.findViewById(R.id.status_text);
            title = (TextView) view.findViewById(R.id.title_text);
            price = (TextView) view.findViewById(R.id.price);
            num = (TextView) view.findViewById(R.id.num);
            description = (TextView) view.findViewById(R.id.desc);
            totalPrice = (TextView) view.findViewById(R.id.total_price);
            refundDetail = (TextView) view.findViewById(R.id.btn_2);
            cancelRefund = (TextView) view.findViewById(R.id.btn_1);
            img = (ImageView) view.findViewById(R.id.img);
            headImg = (ImageView) view.findViewById(R.id.head_view);
            userContainer = view.findViewById(R.id.user_container);
        }
    }
}
