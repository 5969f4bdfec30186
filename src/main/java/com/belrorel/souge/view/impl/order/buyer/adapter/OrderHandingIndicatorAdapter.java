/*
 * Supplies a four-tab pager of buyer order states. Each tab label is a count taken from OrderNums,
 * a newline, then a state name, and each page is a new fragment for that state. Tab index i in
 * tabNames must match case i in getFragmentForPage.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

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
import com.belrorel.souge.view.impl.order.buyer.OrderDeliveredFragment;
import com.belrorel.souge.view.impl.order.buyer.OrderRefundingFragment;
import com.belrorel.souge.view.impl.order.buyer.OrderUnpaidFragment;
import com.belrorel.souge.view.impl.order.buyer.OrderWaitingForDeliveryFragment;

public class OrderHandingIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * These starting values are always overwritten in the constructor. Only the array length of
     * four and the order of entries matter.
     */
    private String[] tabNames = {"0\n待付款", "0\n待发货", "0\n已发货", "0\n退款中"};
    private LayoutInflater inflater;
    private Context context;
    private OrderNums nums;

    public OrderHandingIndicatorAdapter(FragmentManager fragmentManager, Context context, OrderNums nums) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.nums = nums;
        // A null nums is replaced by a fresh OrderNums, so the labels below never dereference
        // null.
        if (nums==null)
            this.nums = new OrderNums();
        // For example, waitPayNum = 3 gives the label "3\n待付款", which puts the count above the
        // name.
        tabNames[0] = this.nums.waitPayNum + "\n待付款";
        tabNames[1] = this.nums.waitSendGoodNum + "\n待发货";
        tabNames[2] = this.nums.alreadySendGoodNum + "\n已发货";
        tabNames[3] = this.nums.drawBackGoodNum + "\n退款中";
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The tab layout's root must be a TextView, because the recycled or inflated view is cast
        // directly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment instance is created on each call. A position outside 0–3 returns null,
        // but getCount never reports more than four pages.
        switch (position) {
            case 0:
                return new OrderUnpaidFragment();
            case 1:
                return new OrderWaitingForDeliveryFragment();
            case 2:
                return new OrderDeliveredFragment();
            case 3:
                return new OrderRefundingFragment();
            default:
                return null;
        }
    }
}
