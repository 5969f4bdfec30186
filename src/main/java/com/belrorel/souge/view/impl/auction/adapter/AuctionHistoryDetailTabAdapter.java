/*
 * Two-tab pager for one AuctionProjectDetail. Each tab view reuses a tab_order_top view that is a
 * TextView, labelled from tabNames. Each page is a new fragment, sold-out at position 0 and unsold
 * at position 1, and both get the same detail object in their arguments under the key "data".
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.bo.AuctionProjectDetail;
import com.belrorel.souge.view.impl.auction.fragment.AuctionHistorySoldOutFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionHistoryUnsoldFragment;

public class AuctionHistoryDetailTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * getCount comes from this array, so any tab added here also needs a matching case in
     * getFragmentForPage.
     */
    private String[] tabNames = {"成功拍卖商品", "流拍商品"};
    private LayoutInflater inflater;
    private Context context;
    private AuctionProjectDetail auctionPigeonDetail;

    public AuctionHistoryDetailTabAdapter(FragmentManager fragmentManager, Context context, AuctionProjectDetail auctionPigeonDetail) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.auctionPigeonDetail = auctionPigeonDetail;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is relabelled rather than inflated again; the layout root must be a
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
        LazyFragment fragment = null;
        Bundle bundle = new Bundle();
        // Both fragments read the detail from their arguments under the key "data".
        bundle.putSerializable("data", auctionPigeonDetail);
        switch (position) {
            case 0:
                fragment = new AuctionHistorySoldOutFragment();
                break;
            case 1:
                fragment = new AuctionHistoryUnsoldFragment();
                break;
        }
        // setArguments runs after the switch, so every position getCount allows must have assigned
        // a fragment.
        fragment.setArguments(bundle);
        return fragment;
    }
}
