/*
 * Supplies the five-tab main screen for an indicator view pager: each position gets a
 * text-and-icon tab view and a freshly created fragment. tabNames and tabIcons are parallel arrays
 * indexed by position, and getCount follows tabNames, so a new tab needs an entry in both arrays
 * and a case in getFragmentForPage. The index passed to the constructor reaches only the first
 * page's fragment.
 */
package com.belrorel.souge.model.adapter;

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
import com.belrorel.souge.ui.forum.fragment.ForumAndCJGAndSSZBFragment;
import com.belrorel.souge.ui.fragment.MyFragment;
import com.belrorel.souge.ui.pPigeon.fragment.PPigeonFragment;
import com.belrorel.souge.ui.query.fragment.SearchFragment;
import com.belrorel.souge.view.impl.weibo.NewWeiboFragment;

/**
 * 主页Adapter
 */
public class MainIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private String[] tabNames = {"首页", "鸽闻", "鸽照设计", "查成绩", "我的"};
    private int[] tabIcons = {R.drawable.main_tab_weibo, R.drawable.main_tab_forum, R.drawable.main_tab_p_p,
            R.drawable.main_tab_query, R.drawable.main_tab_mine};
    private LayoutInflater inflater;
    /**
     * Forwarded unchanged to the position 0 fragment under the "index" argument key.
     */
    private int index;

    public MainIndicatorAdapter(FragmentManager fragmentManager, Context context, int index) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.index = index;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; the cast below requires the root of
            // tab_main to be a TextView.
            convertView = inflater.inflate(R.layout.tab_main, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        // The icon goes in the top slot, so it is drawn above the label.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NewWeiboFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                fragment.setArguments(bundle);
                break;

            case 1:
                fragment = new ForumAndCJGAndSSZBFragment();
                break;

            case 2:
                fragment = new PPigeonFragment();
                break;

            case 3:
                fragment = new SearchFragment();
                break;

            case 4:
                fragment = new MyFragment();
                break;
        }
        // Stays null for any position outside 0 to 4.
        return fragment;
    }
}
