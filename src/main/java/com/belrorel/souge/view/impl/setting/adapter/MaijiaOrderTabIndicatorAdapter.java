/*
 * Pager adapter with four fixed buyer-order tabs. Each tab label is the tab_order_top view, used
 * as a TextView, and each page is a new fragment built by position. Only the first page receives
 * currentIndex, passed as its "index" argument.
 */
package com.belrorel.souge.view.impl.setting.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.order.buyer.OrderCompletedFragment;
import com.belrorel.souge.view.impl.order.buyer.OrderEvaluatedFragment;
import com.belrorel.souge.view.impl.order.buyer.OrderEvaluationFragment;
import com.belrorel.souge.view.impl.order.buyer.OrderHandingFragment;

/**
 * 我买到的：四个页签，顺序与 getFragmentForPage 一致：进行中、已完成、待评价、已评价。
 * MaijiaOrderActivity 的 "index" 十位选页签，个位 (currentIndex) 交给"进行中"页，
 * 作为它的子页签 (待付款、待发货、已发货、退款中) 的起始页。
 */
public class MaijiaOrderTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * The order must match the cases in getFragmentForPage; the array length sets getCount.
     */
    private String[] tabNames = {"进行中", "已完成", "待评价", "已评价"};
    private LayoutInflater inflater;
    /**
     * Starting sub-tab for the first page; nothing else reads it.
     */
    private int currentIndex;

    public MaijiaOrderTabIndicatorAdapter(FragmentManager fragmentManager, Context context, int currentIndex) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused. The cast below needs the root of tab_order_top to be a
        // TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        switch (position) {
            case 0:
                // OrderHandingFragment 读取参数 "index" 作为子页签的起始页
                OrderHandingFragment fragment = new OrderHandingFragment();
                Bundle bundle = new Bundle();
                // For example, currentIndex 2 makes the in-progress page start on its third
                // sub-tab.
                bundle.putInt("index", currentIndex);
                fragment.setArguments(bundle);
                return fragment;
            case 1:
                return new OrderCompletedFragment();
            case 2:
                return new OrderEvaluationFragment();
            case 3:
                return new OrderEvaluatedFragment();
            default:
                // Positions outside 0 to 3 return null; getCount keeps the pager inside that
                // range.
                return null;
        }
    }
}
