/*
 * Feeds a six-page guide pager. Tab views come from the tab_guide layout and are reused when the
 * indicator passes one back, and each page position maps to its own guide fragment.
 */
package com.belrorel.souge.ui.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.fragment.GuideFifthFragment;
import com.belrorel.souge.ui.home.fragment.GuideFirstFragment;
import com.belrorel.souge.ui.home.fragment.GuideFourthFragment;
import com.belrorel.souge.ui.home.fragment.GuideLastFragment;
import com.belrorel.souge.ui.home.fragment.GuideSecondFragment;
import com.belrorel.souge.ui.home.fragment.GuideThirdFragment;

public class GuideTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Only the array's length is used, through getCount. The six empty strings match the six cases
     * in getFragmentForPage.
     */
    public static String[] tabNames = {"", "", "", "", "", ""};

    private LayoutInflater inflater;
    private Context context;

    public GuideTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // A non-null convertView is returned unchanged, so tab views are inflated only once per
        // slot.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_guide, container, false);
        }

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        // Every fragment receives the same empty Bundle as its arguments.
        Bundle bundle = new Bundle();
        // Positions 0 to 5 map in order to the first, second, third, fourth, fifth and last guide
        // fragments.
        switch (position) {
            case 0:
                fragment = new GuideFirstFragment();
                break;
            case 1:
                fragment = new GuideSecondFragment();
                break;
            case 2:
                fragment = new GuideThirdFragment();
                break;
            case 3:
                fragment = new GuideFourthFragment();
                break;
            case 4:
                fragment = new GuideFifthFragment();
                break;
            case 5:
                fragment = new GuideLastFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }


}
