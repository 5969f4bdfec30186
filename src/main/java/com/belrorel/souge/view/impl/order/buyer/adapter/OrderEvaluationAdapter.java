/*
 * Fills the rows of a buyer's list of orders awaiting evaluation, one OrderRecord per row, using
 * the list and context inherited from BaseAdapterImpl. For each row, getView picks where the
 * image, seller, title and prices come from according to goodType. Shared fields and three click
 * handlers are then set: one opens the evaluation screen, one opens the seller's profile, and one
 * reports the row position to an optional delete listener. A ViewHolder is built once per inflated
 * row view, kept as its tag and reused when the view is recycled.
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
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.order.buyer.OrderEvaluationActivity;

public class OrderEvaluationAdapter extends BaseAdapterImpl<OrderRecord> {

    /**
     * Stays null until setmListener is called, and while it is null a delete tap does nothing.
     */
    private OnClickItemDeleteListener mListener;
    public void setmListener(OnClickItemDeleteListener onClickItemDeleteListener) {
        mListener = onClickItemDeleteListener;
    }

    public OrderEvaluationAdapter(Context context) {
        super(context);
    }

    /**
     * Rows are recycled, so every field that any branch writes is written again on each bind,
     * except where a branch writes nothing.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when there is none to recycle, and its ViewHolder is
        // attached as the tag so that later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_wait_for_evaluation, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderRecord orderRecord = mData.get(position);
        convertView.setVisibility(View.VISIBLE);
        holder.state.setText(orderRecord.orderState);
        // Each goodType reads from a different object: goodRecord for pigeonSell and medical,
        // pigeon for pigeonShowHall, and auctionRecord for both auction types. The matching object
        // must be non-null for that type.
        if (orderRecord.goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, orderRecord.goodRecord.titleImg, holder.img);
            holder.seller.setText(orderRecord.goodRecord.nickName);
            // pigeonSell takes its title from goodRecord.content, while medical takes it from
            // goodRecord.title.
            holder.title.setText(orderRecord.goodRecord.content);
            holder.price.setText(MoneyLongToString.convertWith¥(orderRecord.goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(orderRecord.totalFee));
        } else if (orderRecord.goodType == GoodType.medical) {
            GlideLoadUtils.getInstance().glideLoad(mContext, orderRecord.goodRecord.titleImg, holder.img);
            holder.seller.setText(orderRecord.goodRecord.nickName);
            holder.title.setText(orderRecord.goodRecord.title);
            holder.price.setText(MoneyLongToString.convertWith¥(orderRecord.goodFee));
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(orderRecord.totalFee));
        } else if (orderRecord.goodType == GoodType.tools) {
            //!! 没有 该商品类型
        } else if (orderRecord.goodType == GoodType.pigeonShowHall) {
            GlideLoadUtils.getInstance().glideLoad(mContext, orderRecord.pigeon.titleImg, holder.img);
            holder.seller.setText(orderRecord.pigeon.nickName);
            holder.title.setText(orderRecord.pigeon.name);
            holder.price.setText(MoneyLongToString.convertWith¥(orderRecord.pigeon.price));
            // The total is summed before formatting, so a price of 1000 with a transportationFee
            // of 200 passes 1200 to convertWith¥.
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(orderRecord.pigeon.price +
                    orderRecord.pigeon.transportationFee));
        } else if (orderRecord.goodType == GoodType.auction || orderRecord.goodType == GoodType.gongPengAuction) {
            // An auction row without its auction record is hidden instead of filled. Every row is
            // set visible again above because the view may be reused.
            if (orderRecord.auctionRecord == null) {
                convertView.setVisibility(View.GONE);
                return convertView;
            }
            GlideLoadUtils.getInstance().glideLoad(mContext, orderRecord.auctionRecord.titleImg, holder.img);
            holder.seller.setText(orderRecord.auctionRecord.nickName);
            holder.title.setText(orderRecord.auctionRecord.auctionTitle);
            holder.price.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.currentPrice));
            // The auction total is currentPrice plus transportationExpenses, and the displayed
            // unit price is currentPrice rather than goodFee.
            holder.totalPrice.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.currentPrice +
                    orderRecord.auctionRecord.transportationExpenses));
        }
        // Both texts come from nums, so nums = 2 gives "x2" and "共2件商品". This runs for every row
        // that is not hidden, including tools rows.
        holder.num.setText("x" + orderRecord.nums);
        holder.description.setText("共" + orderRecord.nums + "件商品");
        // The transport-price view is hidden for every row in this list.
        holder.transportPrice.setVisibility(View.GONE);
        // Listeners are replaced on each bind so that a recycled view acts on the record it now
        // shows, which is captured through the final local.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to have been built with an Activity context; any
                // other Context throws ClassCastException on tap.
                ActivityUtil.startActivity((Activity) mContext, OrderEvaluationActivity.class, orderRecord);
            }
        });
        holder.userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only gongPengAuction rows use auctionRecord for the profile. Every other type
                // uses goodRecord, so a plain auction or pigeonShowHall row without a goodRecord
                // does nothing on tap.
                if (orderRecord.goodType == GoodType.gongPengAuction&&orderRecord.auctionRecord!=null) {
                    TaskManager.getInstance().personalExhibition(orderRecord.auctionRecord.eUserId, orderRecord.auctionRecord.nickName, 1);
                } else {
                    if (orderRecord.goodRecord!=null) {
                        TaskManager.getInstance().personalExhibition(orderRecord.goodRecord.eUserId, orderRecord.goodRecord.nickName, 1);
                    }
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the listener must resolve it against the data it
                // holds.
                if (mListener != null)
                    mListener.onClick(position);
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
        TextView btn;
        ImageView img;
        View userContainer;
        TextView transportPrice;
        TextView tvDelete;

        public ViewHolder(View view) {
            seller = (TextView) view.findViewById(R.id.seller);
            state = (TextView) view.findViewById(R.id.status_text);
            title = (TextView) view.findViewById(R.id.title_text);
            price = (TextView) view.findViewById(R.id.price);
            num = (TextView) view.findViewById(R.id.num);
            description = (TextView) view.findViewById(R.id.desc);
            totalPrice = (TextView) view.findViewById(R.id.total_price);
            btn = (TextView) view.findViewById(R.id.btn_1);
            img = (ImageView) view.findViewById(R.id.img);
            userContainer = view.findViewById(R.id.user_container);
            transportPrice = (TextView) view.findViewById(R.id.transport_price);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callback for the delete button, receiving the adapter position of the tapped row.
     */
    public interface OnClickItemDeleteListener {
        void onClick(int position);
    }
}
