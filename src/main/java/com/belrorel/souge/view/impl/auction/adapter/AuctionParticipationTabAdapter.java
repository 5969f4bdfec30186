/*
 * Two-tab pager that labels each tab from tabNames in a reused tab_order_top TextView.
 * getFragmentForPage creates an in-progress fragment for position 0 and an ended fragment for
 * position 1.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.auction.fragment.AuctionParticipationAuctioningFragment;
import com.belrorel.souge.view.impl.auction.fragment.AuctionParticipationEndedFragment;

public class AuctionParticipationTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * getCount comes from this array; any position without a case in getFragmentForPage gets null.
     */
    private String[] tabNames = {"拍卖中", "已结束"};

    private LayoutInflater inflater;
    private Context context;

    public AuctionParticipationTabAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is relabelled rather than inflated again; the layout root must be a
        // TextView for the cast.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Each call builds a new fragment with no arguments.
        switch (position) {
            case 0:
                return new AuctionParticipationAuctioningFragment();
            case 1:
                return new AuctionParticipationEndedFragment();
        }
        return null;
    }
}
