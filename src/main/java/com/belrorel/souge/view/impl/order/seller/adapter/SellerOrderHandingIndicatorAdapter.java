/*
 * Drives a four-tab fragment pager for the seller's in-progress orders: awaiting delivery, unpaid,
 * delivered and refunding. The constructor builds each tab label from an OrderNums counter placed
 * above the tab name. Tab views are recycled TextViews, and getFragmentForPage creates a new
 * fragment whose position matches the label at the same index.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.shop.OrderNums;
import com.belrorel.souge.view.impl.order.seller.SellerOrderDeliveredFragment;
import com.belrorel.souge.view.impl.order.seller.SellerOrderRefundingFragment;
import com.belrorel.souge.view.impl.order.seller.SellerOrderUnpaidFragment;
import com.belrorel.souge.view.impl.order.seller.SellerOrderWaitingForDeliveryFragment;

public class SellerOrderHandingIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * These defaults are always replaced in the constructor; they only show the label shape.
     */
    private String[] tabNames = {"0\n待发货", "0\n待付款", "0\n已发货", "0\n退款中"};
    private LayoutInflater inflater;
    private Context context;
    private OrderNums nums;

    public SellerOrderHandingIndicatorAdapter(FragmentManager fragmentManager, Context context, OrderNums nums) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.nums=nums;
        // A null nums is replaced with a fresh OrderNums, so the labels below never dereference
        // null.
        if (nums==null){
            this.nums=new OrderNums();
        }
        // Each label is the count, a line break, then the state name, e.g. waitSendGoodNum 3 gives
        // "3" over "待发货". The order here must match the cases in getFragmentForPage.
        tabNames = new String[]{(this.nums.waitSendGoodNum +"\n待发货"), (this.nums.waitPayNum +"\n待付款"), (this.nums.alreadySendGoodNum +"\n已发货"), (this.nums.drawBackGoodNum +"\n退款中")};

    }


    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Inflate only when no recycled tab view is given. The root of tab_order_top must be a
        // TextView for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment per call. Indexes 0 to 3 follow the label order, and any other position
        // gives null.
        switch (position) {
            case 0:
                return new SellerOrderWaitingForDeliveryFragment();
            case 1:
                return new SellerOrderUnpaidFragment();
            case 2:
                return new SellerOrderDeliveredFragment();
            case 3:
                return new SellerOrderRefundingFragment();
            default:
                return null;
        }
    }
}
