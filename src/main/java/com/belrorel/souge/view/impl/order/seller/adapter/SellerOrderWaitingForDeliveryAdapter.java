/*
 * Binds seller orders awaiting delivery into list rows and recycles views through a ViewHolder
 * kept as the view tag. Each row takes its thumbnail from the first order record, choosing the
 * image source by that record's goodType. It then fills in the merchant order number, receiver,
 * creation date and state text, the state drawn in holo orange dark.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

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
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.TimeUtils;

public class SellerOrderWaitingForDeliveryAdapter extends BaseAdapterImpl<Order> {

    public SellerOrderWaitingForDeliveryAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_seller_handing_base, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = mData.get(position);
        // The image is cleared first, so a recycled row does not keep the previous order's
        // picture. This matters when the list is null or empty, or when the goodType matches no
        // branch below.
        holder.img.setImageDrawable(null);
        if (order.orderRecordList != null && order.orderRecordList.size() != 0) {
            // goodType is compared by identity against enum constants. Each type reads titleImg
            // from a different field: getAuctionRecord() for gongPengAuction, goodRecord for
            // pigeonSell, auctionRecord for auction and pigeon for pigeonShowHall.
            if (order.orderRecordList.get(0).goodType == GoodType.gongPengAuction) {
                GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).getAuctionRecord().titleImg, holder.img);
            } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell) {
                GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
            } else if (order.orderRecordList.get(0).goodType == GoodType.auction) {
                GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.titleImg, holder.img);
            } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
                GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, holder.img);
            }
        }
        holder.id.setText(order.merchantOrderNum);
        holder.name.setText(order.receiver);
        // createDate holds epoch milliseconds and is formatted as a date only.
        holder.date.setText(TimeUtils.millis2String(order.createDate, "yyyy-MM-dd"));
        holder.state.setText(order.orderState);
        // The color is applied on every bind, so all rows show the state in the same orange
        // whatever view they reuse.
        holder.state.setTextColor(mContext.getResources().getColor(android.R.color.holo_orange_dark));
        return convertView;
    }

    /**
     * Holds the five views looked up once per inflated row.
     */
    static class ViewHolder {
        TextView id, name, date;
        ImageView img;
        TextView state;

        public ViewHolder(View v) {
            id = (TextView) v.findViewById(R.id.id);
            name = (TextView) v.findViewById(R.id.name);
            date = (TextView) v.findViewById(R.id.date);
            img = (ImageView) v.findViewById(R.id.img);
            state = (TextView) v.findViewById(R.id.status_text);
        }
    }
}
