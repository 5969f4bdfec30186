/*
 * Feeds a two-page tabbed pager: each tab is a text label from tabNames and each page is a freshly
 * created fragment, with the forum likes page at position 0 and the article likes page at 1.
 */
package com.belrorel.souge.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.user.fragment.PriseArticleFragment;
import com.belrorel.souge.ui.user.fragment.PriseForumFragment;

public class PriseIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Shared by every instance; its length sets the page count, so its order must match the cases
     * in getFragmentForPage.
     */
    public static String tabNames[] = new String[]{"论坛获赞", "文章获赞"};
    private LayoutInflater inflater;

    public PriseIndicatorAdapter(FragmentManager fm, Context context) {
        super(fm);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused and only relabelled; the layout's root must be a TextView
        // for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_my_message, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new PriseForumFragment();
                break;
            case 1:
                fragment = new PriseArticleFragment();
                break;
            default:
                fragment = null;
        }
        return fragment;
    }
}
