/*
 * Provides the two tabs and their pages for the exhibition hall pager. Each page is a new
 * ExhibitionHallChildFragment told its tab index through the "index" argument. Tab views are
 * inflated once and then reused.
 */
package com.belrorel.souge.ui.exhibitionHall.adapter;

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
import com.belrorel.souge.ui.exhibitionHall.fragment.ExhibitionHallChildFragment;

public class ExhibitionHallIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    // 导航名
    public static String[] tabNames = {"全部", "本省"};

    /**
     * The inflater is created from the context given to the constructor and reused for every tab
     * view.
     */
    private LayoutInflater inflater;

    public ExhibitionHallIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 导航条的数目
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused; the layout's root must be a TextView, since it is cast
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_home_gexiu, container, false);
        }
        // 设置导航条文本
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        // The first tab gets a left-rounded background and the second a right-rounded one, so
        // together they form one pill. Any extra tab would keep the layout's default background.
        if (position == 0) {
            textView.setBackgroundResource(R.drawable.bg_red_and_white_round_left);
        } else if (position == 1) {
            textView.setBackgroundResource(R.drawable.bg_red_and_white_round_right);
        }

        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // 子页面
        ExhibitionHallChildFragment fragment = new ExhibitionHallChildFragment();
        Bundle bundle = new Bundle();
        // The page index matches the tab position: 0 for "全部" and 1 for "本省".
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
