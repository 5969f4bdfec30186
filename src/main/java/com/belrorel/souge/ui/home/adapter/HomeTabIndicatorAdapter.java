/*
 * Two-tab home pager adapter. The length of tabNames fixes the tab count. getViewForTab inflates
 * or reuses a TextView label and gives it a left- or right-rounded background. getFragmentForPage
 * builds a new lazy fragment for each position with an empty argument Bundle.
 */
package com.belrorel.souge.ui.home.adapter;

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
import com.belrorel.souge.ui.home.fragment.GexiuFragment;
import com.belrorel.souge.ui.home.fragment.MyGexiuFragment;

public class HomeTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Public, static and mutable; getCount reads its length, and only positions 0 and 1 get a
     * background and a fragment.
     */
    public static String[] tabNames = {"热门鸽秀", "我的关注"};
    private LayoutInflater inflater;
    private Context context;

    public HomeTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // A recycled tab view is reused, and the layout root is cast to TextView, so
        // tab_home_gexiu's root must be a TextView.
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
                textView.setBackgroundResource(R.drawable.bg_red_and_white_round_right);
                break;
            default:
                break;
        }
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The Bundle carries no keys; the fragments receive empty arguments.
        Bundle bundle = new Bundle();
        LazyFragment f = null;
        switch (position) {
            case 0:
                f = new GexiuFragment();
                break;
            case 1:
                f = new MyGexiuFragment();
                break;
            default:
                break;
        }
        f.setArguments(bundle);
        return f;
    }
}
