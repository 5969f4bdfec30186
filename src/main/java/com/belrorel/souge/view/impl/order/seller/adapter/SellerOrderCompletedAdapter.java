/*
 * Binds Order items to rows of the seller's completed-order list. BaseAdapterImpl supplies
 * mContext and mData. getView inflates item_order_buyer_handing_base only when no recycled row is
 * offered, caches its children in a ViewHolder stored as the view's tag, and reuses both for
 * recycled rows. Each bind shows the first record's thumbnail, the merchant order number, the
 * receiver, the creation date and the order state.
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

public class SellerOrderCompletedAdapter extends BaseAdapterImpl<Order> {

    public SellerOrderCompletedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and a
        // holder is attached with setTag. Otherwise getTag returns the holder attached when that
        // view was first built.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_buyer_handing_base, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = mData.get(position);
        // Only the first order record picks the thumbnail, so the list must hold at least one
        // entry. Its goodType decides which record field supplies titleImg; any other type shows
        // no image.
        holder.img.setImageDrawable(null);
        if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, holder.img);
        } else if (order.orderRecordList.get(0).goodType == GoodType.auction || GoodType.gongPengAuction == order.orderRecordList.get(0).goodType) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.titleImg, holder.img);
        } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, holder.img);
        }
        holder.id.setText(order.merchantOrderNum);
        // The name container is set visible on every bind, so the receiver row shows whatever
        // visibility the layout gives it.
        holder.nameContainer.setVisibility(View.VISIBLE);
        holder.name.setText(order.receiver);
        // createDate is read as epoch milliseconds and formatted to the day with yyyy-MM-dd, so
        // the time of day is dropped.
        holder.date.setText(TimeUtils.millis2String(order.createDate, "yyyy-MM-dd"));
        holder.state.setText(order.orderState);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row; state maps to
     * status_text and nameContainer to container.
     */
    static class ViewHolder {
        TextView id;
        TextView name;
        TextView date;
        ImageView img;
        TextView state;
        View nameContainer;

        public ViewHolder(View view) {
            this.id = (TextView) view.findViewById(R.id.id);
            this.name = (TextView) view.findViewById(R.id.name);
            this.date = (TextView) view.findViewById(R.id.date);
            this.img = (ImageView) view.findViewById(R.id.img);
            this.state = (TextView) view.findViewById(R.id.status_text);
            this.nameContainer = view.findViewById(R.id.container);
        }
    }
}
