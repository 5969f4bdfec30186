/*
 * Supplies a four-tab pager to an indicator view, where each tab label comes from a fixed string
 * array and each page is a newly created fragment chosen by position. getCount takes its value
 * from the array length, so the labels and the switch in getFragmentForPage must stay in step,
 * index for index.
 */
package com.belrorel.souge.ui.pigeon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonAllFragment;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonRecommendFragment;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonSameCityFragment;
import com.belrorel.souge.ui.pigeon.fragment.HomePigeonSameProvinceFragment;

public class HomePigeonTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Order matters: indices 0 to 3 here pair with cases 0 to 3 in getFragmentForPage, so a label
     * added here needs a matching case below.
     */
    private String[] tabNames = {
            "全部", "同城", "本省", "推荐"
    };

    public HomePigeonTabIndicatorAdapter(FragmentManager fm, Context context) {
        super(fm);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int i, View view, ViewGroup viewGroup) {
        // A recycled tab view is reused as is, and only a missing one is inflated. Passing
        // attachToRoot false leaves adding the view to the indicator.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_auction_pigeon_top,
                    viewGroup, false);
        }

        // The cast relies on the inflated layout's root view being a TextView.
        TextView textView = (TextView) view;
        textView.setText(tabNames[i]);
        return view;
    }

    @Override
    public Fragment getFragmentForPage(int i) {
        // The fragment stays null for any position outside 0 to 3.
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new HomePigeonAllFragment();
                break;
            case 1:
                fragment = new HomePigeonSameCityFragment();
                break;
            case 2:
                fragment = new HomePigeonSameProvinceFragment();
                break;
            case 3:
                fragment = new HomePigeonRecommendFragment();
                break;
        }
        return fragment;
    }

}
