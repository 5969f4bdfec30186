/*
 * Supplies the three tabs of an indicator-driven pager. Each tab title comes from tabNames. Each
 * page is an AuctionGroupFragment, built once in the constructor with the same group data, liveId
 * and auctionTypeNet but a different list type. The pager asks for getCount, getViewForTab and
 * getFragmentForPage by position, so tabNames and fragments must stay the same length and in the
 * same order.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.loftauction.fragment.AuctionGroupFragment;

import java.util.ArrayList;
import java.util.List;

public class LoftGroupIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Index order must match initFragments: 0 default, 1 hot, 2 finished. getCount reads this
     * array's length.
     */
    private String[] tabNames = {"默认排序", "热拍", "已结拍"};
    private LayoutInflater inflater;
    private List<AuctionGroupFragment> fragments;
    private Context context;
    private String liveId;
    private boolean auctionTypeNet;


    public LoftGroupIndicatorAdapter(FragmentManager fragmentManager, Context context, String data, String liveId, boolean auctionTypeNet) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.liveId = liveId;
        this.auctionTypeNet = auctionTypeNet;
        initFragments(data);
    }

    /**
     * Builds all pages eagerly, so liveId and auctionTypeNet must already be assigned; the
     * constructor does this before calling here.
     */
    private void initFragments(String data) {
        fragments = new ArrayList<>();
        fragments.add(AuctionGroupFragment.getInstance(data, AuctionGroupFragment.TYPE_DEFAULT,liveId,auctionTypeNet));
        fragments.add(AuctionGroupFragment.getInstance(data, AuctionGroupFragment.TYPE_HOT,liveId,auctionTypeNet));
        fragments.add(AuctionGroupFragment.getInstance(data, AuctionGroupFragment.TYPE_FINISH,liveId,auctionTypeNet));
    }


    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_forum_cjg_sszb, container, false);
        }
        // The cast assumes the inflated tab layout's root is a TextView; any other root type
        // throws ClassCastException.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }


    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }

    /**
     * Unlike getFragmentForPage, this returns null instead of throwing for a position outside
     * 0..2.
     */
    public AuctionGroupFragment getFragments(int position) {
        if (position < fragments.size() && position >= 0) {
            return fragments.get(position);
        } else {
            return null;
        }
    }

}
