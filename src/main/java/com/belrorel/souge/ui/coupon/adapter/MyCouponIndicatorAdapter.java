/*
 * Supplies the three tabs and pages of a coupon screen for an IndicatorViewPager: tabs 0, 1 and 2
 * are labelled from tabNames and paired with CouponFragment, CouponUsedFragment and
 * CouponExpireFragment. The tab count comes from tabNames, so a new tab needs both a name and a
 * matching switch case.
 */
package com.belrorel.souge.ui.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.coupon.fragment.CouponExpireFragment;
import com.belrorel.souge.ui.coupon.fragment.CouponFragment;
import com.belrorel.souge.ui.coupon.fragment.CouponUsedFragment;

public class MyCouponIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    static public String[] tabNames = {"未使用", "已使用", "已过期"};

    public MyCouponIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        // The inflater is built once from the given context and reused for every tab view.
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public int getCount() {
        return tabNames.length;
    }
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView;
        if (convertView == null) {
            // A fresh tab view is inflated only when there is no convertView to recycle. In both
            // cases the root must be a TextView for the cast to succeed.
            textView = (TextView) inflater.inflate(R.layout.tab_live_host_this_live, container, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(tabNames[position]);
        return textView;
    }
    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment instance is created on each call. Any position outside 0 to 2 falls
        // through and returns null.
        switch (position) {
            case 0:
                return new CouponFragment();
            case 1:
                return new CouponUsedFragment();
            case 2:
                return new CouponExpireFragment();
        }
        return null;
    }
}
