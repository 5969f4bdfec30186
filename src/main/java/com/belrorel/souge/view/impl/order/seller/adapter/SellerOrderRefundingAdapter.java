/*
 * Binds Order items to rows of the seller's refund list on top of BaseAdapterImpl's mContext and
 * mData. Rows are inflated from item_order_seller_refunding and reused through a tagged
 * ViewHolder. Each bind sets the receiver and a state label, fills the goods image, title and
 * prices according to the first record's goodType, and sets the quantity. It then attaches two
 * click handlers that open the refund-detail and order-detail screens with the bound order.
 * mContext must be an Activity, since both handlers cast it.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.order.seller.SellerOrderDetailActivity;
import com.belrorel.souge.view.impl.order.seller.SellerRefundDetailActivity;

public class SellerOrderRefundingAdapter extends BaseAdapterImpl<Order> {

    public SellerOrderRefundingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, the layout is inflated and a holder is attached with setTag. A
        // recycled row returns that holder through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_seller_refunding, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = mData.get(position);
        holder.name.setText(order.receiver);

        // A state of "退款失败" is shown as "拒绝退款", and every other state is shown as sent. orderState
        // must be non-null because equals is called on it.
        if (order.orderState.equals("退款失败")) {
            holder.state.setText("拒绝退款");
        } else {
            holder.state.setText(order.orderState);
        }

        // Only the first record's goodType decides the fields. pigeonSell and medical show goodFee
        // as the price and the refund amount applied for as the total, so drawBackRecord must be
        // non-null for them. Types with no branch show no image and leave the recycled texts in
        // place.
        holder.img.setImageDrawable(null);
        if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
            holder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.drawBackRecord.drawBackApplyMoney));
        } else if (order.orderRecordList.get(0).goodType == GoodType.medical) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
            holder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.drawBackRecord.drawBackApplyMoney));
        } else if (order.orderRecordList.get(0).goodType == GoodType.tools) {
            // tools show no goods details
        }
        else if (order.orderRecordList.get(0).goodType == GoodType.auction) {
            // auction reads only auctionRecord. The total is the current price plus transport,
            // e.g. currentPrice 10000 and transportationExpenses 500 pass 10500 to convertWith¥.
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.titleImg, holder.img);
            holder.title.setText(order.orderRecordList.get(0).auctionRecord.auctionTitle);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice + order.orderRecordList.get(0).auctionRecord.transportationExpenses));
        }
        else if (order.orderRecordList.get(0).goodType ==GoodType.pigeonShowHall) {
            // pigeonShowHall takes its title from pigeon.name, prices the item at goodFee, and
            // uses the order's totalFee as the total rather than a refund amount.
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, holder.img);
            holder.title.setText(order.orderRecordList.get(0).pigeon.name);
            holder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            holder.num.setText("x" + order.orderRecordList.get(0).nums);
        }
        // The quantity comes from the first record for every goodType, including tools and types
        // with no branch.
        holder.num.setText("x" + order.orderRecordList.get(0).nums);

        // A new listener is set on each bind and replaces the one a recycled row carried. It
        // captures this position's order, so a click always opens the order currently shown.
        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // btn_1 opens SellerRefundDetailActivity with the whole Order passed through
                // ActivityUtil.
                ActivityUtil.startActivity((Activity) mContext, SellerRefundDetailActivity.class, order);
            }
        });
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_2 opens SellerOrderDetailActivity with the same order.
                ActivityUtil.startActivity((Activity) mContext, SellerOrderDetailActivity.class, order);
            }
        });
        return convertView;
    }

    /**
     * Caches the nine row views so lookups run once per inflated row; refuse is btn_1, detail is
     * btn_2, and state is status_text.
     */
    static class ViewHolder {
        TextView name;
        TextView title;
        TextView price;
        TextView totalPrice;
        TextView state;
        TextView num;
        ImageView img;
        TextView refuse;
        TextView detail;

        public ViewHolder(View view) {
            this.img = (ImageView) view.findViewById(R.id.img);
            this.name = (TextView) view.findViewById(R.id.name);
            this.title = (TextView) view.findViewById(R.id.title_text);
            this.price = (TextView) view.findViewById(R.id.price);
            this.num = (TextView) view.findViewById(R.id.num);
            this.totalPrice = (TextView) view.findViewById(R.id.total_price);
            this.refuse = (TextView) view.findViewById(R.id.btn_1);
            this.detail = (TextView) view.findViewById(R.id.btn_2);
            this.state = (TextView) view.findViewById(R.id.status_text);
        }
    }
}
