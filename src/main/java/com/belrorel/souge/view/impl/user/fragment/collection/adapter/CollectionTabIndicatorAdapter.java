/*
 * Supplies the collection screen's four tabs. Each tab view is a TextView from a shared layout,
 * labelled from tabNames. Each page gets a fresh fragment for exhibits, auctions, shop goods or
 * articles.
 */
package com.belrorel.souge.view.impl.user.fragment.collection.adapter;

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
import com.belrorel.souge.view.impl.user.fragment.collection.AuctionCollectionFragment;
import com.belrorel.souge.view.impl.user.fragment.collection.ExhibitionCollectionFragment;
import com.belrorel.souge.view.impl.user.fragment.collection.GewenCollectionFragment;
import com.belrorel.souge.view.impl.user.fragment.collection.GeyaoCollectionFragment;

public class CollectionTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * The order of these names must match the cases in getFragmentForPage, and getCount reports
     * this array's length as the number of pages.
     */
    public static String[] tabNames = {"展品", "拍卖", "商品", "文章"};
    private LayoutInflater inflater;
    private Context context;

    public CollectionTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // Reuses convertView when the indicator supplies one, and inflates a new tab view only
        // when it is null.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) inflater.inflate(R.layout.tab_live_host_this_live, container, false);
        }
        textView.setText(tabNames[position]);
        return textView;
    }


    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Each call creates a new fragment instance. Positions 0 to 3 map to the four names in
        // order, and any other position returns null.
        switch (position) {
            case 0:
                fragment = new ExhibitionCollectionFragment();
                break;
            case 1:
                fragment = new AuctionCollectionFragment();
                break;
            case 2:
                fragment = new GeyaoCollectionFragment();
                break;
            case 3:
                fragment = new GewenCollectionFragment();
                break;
        }

        return fragment;
    }
}
