/*
 * Binds Order items to rows of the seller's delivered-order list on top of BaseAdapterImpl's
 * mContext and mData. Rows are inflated from item_order_seller_handing_base only when no recycled
 * view is given. The cached views come from a holder that is tagged onto the row and read back on
 * reuse. Each bind fills the thumbnail, chosen by the first record's goodType, along with the
 * merchant order number, receiver, date and order state.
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

public class SellerOrderDeliveredAdapter extends BaseAdapterImpl<Order> {

    public SellerOrderDeliveredAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is SellerOrderWaitingForDeliveryAdapter's nested ViewHolder, not the one
        // declared below. The setTag on inflate and the cast on reuse must use the same type, or a
        // recycled row throws ClassCastException.
        SellerOrderWaitingForDeliveryAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_seller_handing_base, parent, false);
            holder = new SellerOrderWaitingForDeliveryAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SellerOrderWaitingForDeliveryAdapter.ViewHolder) convertView.getTag();
        }
        Order order = mData.get(position);
        // Only the first record's goodType picks the thumbnail source. gongPengAuction reads
        // through getAuctionRecord() and auction through the field. Types not listed show no
        // image.
        holder.img.setImageDrawable(null);
        if (order.orderRecordList.get(0).goodType == GoodType.gongPengAuction) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).getAuctionRecord().titleImg, holder.img);
        } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
        }
        else if (order.orderRecordList.get(0).goodType == GoodType.auction) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.titleImg, holder.img);
        }
        else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, holder.img);
        }
        // Every text field is written on each bind, so a recycled row never keeps another order's
        // number, receiver, date or state.
        holder.id.setText(order.merchantOrderNum);
        holder.name.setText(order.receiver);
        // Epoch milliseconds are formatted as yyyy-MM-dd, so only the day is shown.
        holder.date.setText(TimeUtils.millis2String(order.createDate, "yyyy-MM-dd"));
        holder.state.setText(order.orderState);
        return convertView;
    }


    /**
     * Looks up the five row views by id, with state taken from status_text.
     */
    static class ViewHolder {
        TextView id;
        TextView name;
        TextView date;
        ImageView img;
        TextView state;

        public ViewHolder(View view) {
            this.id = (TextView) view.findViewById(R.id.id);
            this.name = (TextView) view.findViewById(R.id.name);
            this.date = (TextView) view.findViewById(R.id.date);
            this.img = (ImageView) view.findViewById(R.id.img);
            this.state = (TextView) view.findViewById(R.id.status_text);
        }
    }
}
