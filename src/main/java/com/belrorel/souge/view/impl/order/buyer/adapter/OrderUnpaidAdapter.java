/*
 * Fills the rows of a buyer's unpaid auction orders, one Cart per row, using the list and context
 * inherited from BaseAdapterImpl. Every row reads its image, seller and title from the cart's
 * auctionRecord. A goodType string of "gongPengAuction" switches the price display and the pay
 * action. Tapping the pay button opens the payment screen for that type, and tapping the seller
 * area opens the seller's profile.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.order.buyer.OrderGPAuctionPayActivity;
import com.belrorel.souge.view.impl.shop.AuctionOrderSubmitActivity;

public class OrderUnpaidAdapter extends BaseAdapterImpl<Cart> {

    public OrderUnpaidAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_unpaid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Cart order = mData.get(position);
        // The literal comes first, so a null goodType is simply treated as the non-gongPeng case.
        final boolean isGongPengType = "gongPengAuction".equals(order.goodType);
        // auctionRecord must be non-null for every row, because it is read without a check.
        GlideLoadUtils.getInstance().glideLoad(mContext, order.auctionRecord.titleImg, holder.img);
        holder.seller.setText(order.auctionRecord.nickName);
        holder.state.setText(order.orderState);
        holder.title.setText(order.auctionRecord.auctionTitle);
        // gongPeng rows show totalFee as both unit and total price. Other rows show currentPrice,
        // with a total of currentPrice plus transportationExpenses, so 5000 + 1000 gives 6000.
        if (isGongPengType) {
            holder.price.setText(MoneyLongToString.convertWith¥(order.totalFee));
        } else {
            holder.price.setText(MoneyLongToString.convertWith¥(order.auctionRecord.currentPrice));
        }
        if (isGongPengType) {
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            // Text color and the transport view are set in both branches, so a recycled row never
            // keeps the other type's styling.
            holder.totalPrice.setTextColor(mContext.getResources().getColor(R.color.text_vip_not));
            holder.transportPrice.setVisibility(View.GONE);
        } else {
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(order.auctionRecord.currentPrice +
                    order.auctionRecord.transportationExpenses));
            holder.totalPrice.setTextColor(mContext.getResources().getColor(R.color.text));
            holder.transportPrice.setVisibility(View.VISIBLE);
            // The transport fee inside the parentheses is formatted with convertWithoutPoint,
            // while the other prices use convertWith¥.
            holder.transportPrice.setText("（包含运费"+MoneyLongToString.convertWithoutPoint(order.auctionRecord.transportationExpenses)+"元）");
        }
        // Every cart row is shown as a single item.
        holder.num.setText("x1");
        holder.description.setText("共1件商品  总价:");

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gongPeng rows go to OrderGPAuctionPayActivity. Other rows go to
                // AuctionOrderSubmitActivity, and isGongPengType is always false when it is passed
                // there.
                if (isGongPengType) {
                    ActivityUtil.startActivity((Activity) mContext, OrderGPAuctionPayActivity.class, order);
                } else {
                    AuctionOrderSubmitActivity.getInstance(mContext, order, isGongPengType);
                }
            }
        });
        holder.userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller profile is opened from auctionRecord, the same source as the
                // displayed seller name.
                TaskManager.getInstance().personalExhibition(order.auctionRecord.eUserId, order.auctionRecord.nickName, 1);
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
        TextView closeOrder;
        TextView btn;
        ImageView img;
        View userContainer;
        TextView transportPrice;

        public ViewHolder(View view) {
            seller = (TextView) view.findViewById(R.id.seller);
            state = (TextView) view.findViewById(R.id.status_text);
            title = (TextView) view.findViewById(R.id.title_text);
            price = (TextView) view.findViewById(R.id.price);
            num = (TextView) view.findViewById(R.id.num);
            description = (TextView) view.findViewById(R.id.desc);
            totalPrice = (TextView) view.findViewById(R.id.total_price);
            closeOrder = (TextView) view.findViewById(R.id.btn_2);
            btn = (TextView) view.findViewById(R.id.btn_1);
            img = (ImageView) view.findViewById(R.id.img);
            userContainer = view.findViewById(R.id.user_container);
            transportPrice = (TextView) view.findViewById(R.id.transport_price);
        }
    }
}
