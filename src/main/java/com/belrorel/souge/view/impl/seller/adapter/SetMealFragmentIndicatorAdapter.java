/*
 * Supplies the tab strip and pages for an indicator-driven pager. Each entry of the tab-name array
 * becomes one tab label, and each position maps to a new instance of one of four fixed fragment
 * classes.
 */
package com.belrorel.souge.view.impl.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.seller.SetMealFragmentFour;
import com.belrorel.souge.view.impl.seller.SetMealFragmentOne;
import com.belrorel.souge.view.impl.seller.SetMealFragmentThree;
import com.belrorel.souge.view.impl.seller.SetMealFragmentTwo;

public class SetMealFragmentIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;

    /**
     * Sets both the tab count and each tab's label, so its order must match the position order
     * used in getFragmentForPage.
     */
    private String[] tabNames;

    public SetMealFragmentIndicatorAdapter(FragmentManager fragmentManager, Context context, String[] tabNames) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.tabNames = tabNames;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a tab view handed back by the indicator and inflates the tab layout only when
        // none is given; the cast below expects that layout's root to be a TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_seller_top, container, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        // Positions 0 to 3 each build a fresh fragment on every call; any other position leaves
        // the result null.
        switch (position) {
            case 0 :
                fragment = new SetMealFragmentOne();
                break;
            case 1 :
                fragment = new SetMealFragmentTwo();
                break;
            case 2 :
                fragment = new SetMealFragmentThree();
                break;
            case 3 :
                fragment = new SetMealFragmentFour();
                break;
        }
        return fragment;
    }
}
