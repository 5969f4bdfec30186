/*
 * Supplies three tabs and their pages to an indicator view pager. The first two labels are fixed,
 * and the third is the name of the city passed in. getViewForTab makes a TextView label per tab
 * with one of three backgrounds. getFragmentForPage creates a new lazy fragment per position and
 * hands the city only to the third.
 */
package com.belrorel.souge.ui.forum.adapter;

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
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.ui.forum.fragment.ForumHotFragment;
import com.belrorel.souge.ui.forum.fragment.ForumNewestFragment;
import com.belrorel.souge.ui.forum.fragment.ForumStationFragment;

/**
 * 贴吧
 */
public class ForumTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private City mCity;

    /**
     * Each adapter has its own array. Index 2 is overwritten in the constructor, and the array's
     * length is what getCount returns.
     */
    private String[] tabNames = {"最新", "热门", "福建站"};

    public ForumTabIndicatorAdapter(FragmentManager fragmentManager, Context context, City city) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mCity = city;
        // city must be non-null, and its name becomes the third tab label.
        tabNames[2] = city.getName();
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when given. The layout's root must be a TextView for the
        // cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_home_gexiu, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        switch (position) {
            case 0:
                textView.setBackgroundResource(R.drawable.bg_red_and_white_round_left);
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.bg_red_and_white);
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.bg_red_and_white_round_right);
                break;
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new ForumNewestFragment();
                break;
            case 1:
                fragment = new ForumHotFragment();
                break;
            case 2:
                // The city is passed under the key "data" as a Serializable. Positions outside 0
                // to 2 return null.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", mCity);
                fragment = new ForumStationFragment();
                fragment.setArguments(bundle);
                break;

        }
        return fragment;
    }
}
