/*
 * Pager adapter for the live tabs. Tab labels come from the caller's tabNames array, one inflated
 * TextView per tab, and each of the first three page positions gets a new instance of one of three
 * listing fragments.
 */
package com.belrorel.souge.ui.live.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.fragment.fragment.LiveFollowFragment;
import com.belrorel.souge.ui.live.fragment.fragment.LiveHotFragment;
import com.belrorel.souge.ui.live.fragment.fragment.LivetNewFragment;

/**
 * Indicator帮助类的Adapter
 */

public class LiveFragmentIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;

    private String[] tabNames;


    public LiveFragmentIndicatorAdapter(FragmentManager fragmentManager, Context context, String[] tabNames) {
        super(fragmentManager);
        this.tabNames = tabNames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The tab and page count follows tabNames, so an array of three entries gives three pages.
        return tabNames.length;
    }




    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a recycled tab view when one is passed in; only a null convertView is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_seller_top, container, false);
        }
        // The cast relies on the root of tab_seller_top being a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 give LivetNewFragment, LiveHotFragment and LiveFollowFragment; any
        // other position falls through and returns null.
        switch (position) {
            case 0:
                fragment = new LivetNewFragment();
                break;
            case 1:
                fragment = new LiveHotFragment();
                break;
            case 2:
                fragment = new LiveFollowFragment();
                break;

        }
        return fragment;
    }

}
