/*
 * Supplies a tab strip and view pager with one tab per entry of tabNames. Each tab view is
 * inflated or reused and labelled with its name. Each page is a new PigeonPicListFragment that
 * receives its tab position under the "index" argument.
 */
package com.belrorel.souge.ui.pigeonPic.adapter;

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
import com.belrorel.souge.ui.pigeonPic.fragment.PigeonPicListFragment;

public class PigeonPicListIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * getCount reads the length of this array, so tabs and pages stay in step. Positions 0 to 3
     * index it directly, and a change here changes both the labels and the page count.
     */
    public static String[] tabNames = {"全部", "设计中", "已完成", "不合格"};

    public PigeonPicListIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        if (convertView == null) {
            // The inflated view is reused when the pager passes it back. The cast below requires
            // the layout's root to be a TextView.
            convertView = inflater.inflate(R.layout.tab_live_host_this_live, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        // A fresh fragment is built for each request. The tab position in the bundle is the only
        // state it gets from this adapter.
        LazyFragment fragment = new PigeonPicListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
