/*
 * Drives the four-tab contribution pager. Titles come from the static tabNames array, and each
 * position from 0 to 3 maps to its own fragment class. Tab views are inflated once, reused, and
 * relabelled for their position.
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
import com.belrorel.souge.ui.user.fragment.MyContributionAdoptedFragment;
import com.belrorel.souge.ui.user.fragment.MyContributionAuditFragment;
import com.belrorel.souge.ui.user.fragment.MyContributionDraftFragment;
import com.belrorel.souge.ui.user.fragment.MyContributionFailedFragment;

/**
 * @desc：我的投稿
 */
public class MyContributionIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Public and static, so the count and titles are shared by every instance. The switch below
     * handles exactly these four positions, so adding a name needs a matching case.
     */
    public static String[] tabNames = new String[]{"草稿", "审核中", "未通过", "已采纳"};

    public MyContributionIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The tab layout's root must be a TextView, as the cast below assumes.
            convertView = inflater.inflate(R.layout.tab_live_host_this_live, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MyContributionDraftFragment();
                break;
            case 1:
                fragment = new MyContributionAuditFragment();
                break;
            case 2:
                fragment = new MyContributionFailedFragment();
                break;
            case 3:
                fragment = new MyContributionAdoptedFragment();
                break;
        }

        return fragment;
    }
}
