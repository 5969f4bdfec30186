/*
 * Supplies the four tabs of the mall screen: a tab view with a label and a top icon, and a page
 * fragment for each position. The name array, the icon array and the switch cases must stay in the
 * same order and the same length, because all three are indexed by the same position.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.mall.fragment.MallCartFragment;
import com.belrorel.souge.ui.mall.fragment.MallHomeFragment;
import com.belrorel.souge.ui.mall.fragment.MallOrderFragment;
import com.belrorel.souge.ui.mall.fragment.MallWelfareFragment;

public class MallIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * The length of this array decides the tab count returned by getCount.
     */
    private String[] tabNames = {"首页", "福利", "购物车", "订单"};
    private int[] tabIcons = {R.drawable.mall_tab_home, R.drawable.mall_tab_welfare, R.drawable.mall_tab_cart, R.drawable.mall_tab_order};
    private LayoutInflater inflater;

    public MallIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused; a new one is inflated only when none is given. The root
        // of the tab layout must be a TextView, or the cast fails.
        TextView tabView = (TextView) convertView;
        if (tabView == null) {
            tabView = (TextView) inflater.inflate(R.layout.tab_main, container, false);
        }
        tabView.setText(tabNames[position]);
        // The icon goes above the label, sized to its own intrinsic bounds.
        tabView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
        return tabView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Each call builds a new fragment instance.
        switch (position) {
            case 0:
                return new MallHomeFragment();
            case 1:
                return new MallWelfareFragment();
            case 2:
                return new MallCartFragment();
            case 3:
                return new MallOrderFragment();
        }
        // Reached for any position outside 0 to 3.
        return null;
    }
}
