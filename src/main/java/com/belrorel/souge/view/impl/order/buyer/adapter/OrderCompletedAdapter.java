/*
 * Binds completed orders to list rows, showing an image from the first order record, the merchant
 * order number, the creation date, the state and a delete button. getView reuses row views through
 * a ViewHolder kept in the view's tag. It picks the image source from the first record's good
 * type. Delete taps go to a listener registered through setmListener, passing the row position, so
 * the hosting screen decides what a delete does.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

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

public class OrderCompletedAdapter extends BaseAdapterImpl<Order>  {
    public OrderCompletedAdapter(Context mContext) {
        super(mContext);
    }
    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private OnClickItemDeleteListener mListener;

    public void setmListener(OnClickItemDeleteListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fresh rows are inflated and get a holder stored in their tag. Recycled rows reuse that
        // holder, so the view lookups run once per row view.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_buyer_handing_base,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Order order = mData.get(position);
        // Only the first record chooses the image, so orderRecordList must not be empty. Auction
        // and gongPengAuction read auctionRecord, pigeonShowHall reads pigeon, and any other type
        // reads goodRecord.
        if(order.orderRecordList.get(0).goodType == GoodType.auction){
            GlideLoadUtils.getInstance().glideLoad(mContext,order.orderRecordList.get(0).auctionRecord.titleImg,holder.img);
        }else if(order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall){
            GlideLoadUtils.getInstance().glideLoad(mContext,order.orderRecordList.get(0).pigeon.titleImg,holder.img);
        }else if(GoodType.gongPengAuction == order.orderRecordList.get(0).goodType){
            GlideLoadUtils.getInstance().glideLoad(mContext,order.orderRecordList.get(0).auctionRecord.titleImg,holder.img);
        }else {
            GlideLoadUtils.getInstance().glideLoad(mContext,order.orderRecordList.get(0).goodRecord.titleImg,holder.img);
        }
        //设置订单号
        holder.id.setText(order.merchantOrderNum);
        //设置时间
        holder.date.setText(TimeUtils.millis2String(order.createDate,"yyyy-MM-dd"));
        //设置状态
        holder.state.setText(order.orderState);
        //设置删除显示
        holder.tvDelete.setVisibility(View.VISIBLE);
        //删除点击
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind and captures that bind's position. A
            // recycled row therefore reports the position it was last bound to.
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder{

        TextView id;
        TextView date;
        ImageView img;
        TextView state;
        TextView tvDelete;
        public ViewHolder(View convertView) {
            id = (TextView) convertView.findViewById(R.id.id);
            date = (TextView) convertView.findViewById(R.id.date);
            img = (ImageView) convertView.findViewById(R.id.img);
            state = (TextView) convertView.findViewById(R.id.status_text);
            tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
    }
    //删除订单接口
    public interface OnClickItemDeleteListener {
        /**
         * Receives the adapter position of the row whose delete button was tapped.
         */
        void onClick(int position);
    }
}
