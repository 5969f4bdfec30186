/*
 * Supplies the two tabs and two pages of a tab indicator bound to a single User. The indicator
 * library calls getCount, getViewForTab and getFragmentForPage, and tab index i and page index i
 * refer to the same position. Each page is a lazily loaded fragment that gets the same User in its
 * arguments under the key "data".
 */
package com.belrorel.souge.view.impl.sale.adapter;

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
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.view.impl.sale.BusinessCreditFragment;
import com.belrorel.souge.view.impl.sale.BusinessEvaluationFragment;

public class BusinessCreditRatingIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * The tab titles; their count is the page count, so index 0 pairs with BusinessCreditFragment
     * and index 1 with BusinessEvaluationFragment.
     */
    private String[] tabNames = {"商家信息", "买家评价"};
    private LayoutInflater inflater;
    private Context context;
    private User user;

    public BusinessCreditRatingIndicatorAdapter(FragmentManager fragmentManager, Context context,
                                                User user) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.user = user;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // A layout is inflated only when the library has no recycled tab view to reuse; the
            // cast below requires the root of tab_order_top to be a TextView.
            convertView = inflater.inflate(R.layout.tab_order_top, viewGroup, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[i]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int i) {
        LazyFragment fragment = null;
        // A new Bundle is built on each call, so no two fragments share an arguments object.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        // The cases cover exactly indices 0 and 1, which matches the two pages reported by
        // getCount.
        switch (i) {
            case 0:
                fragment = new BusinessCreditFragment();
                break;
            case 1:
                fragment = new BusinessEvaluationFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
