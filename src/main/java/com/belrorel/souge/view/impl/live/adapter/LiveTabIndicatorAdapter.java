/*
 * Supplies two tabs for an IndicatorViewPager. Each tab is a TextView labelled from tabNames with
 * a left- or right-rounded background, and each page is a new lazily loaded live-list fragment.
 * Tab count, labels and fragment choice all key on the same position, so the order of tabNames has
 * to stay aligned with both switch statements.
 */
package com.belrorel.souge.view.impl.live.adapter;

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
import com.belrorel.souge.view.impl.live.AssociationLiveFragment;
import com.belrorel.souge.view.impl.live.PublicLiveFragment;

public class LiveTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * getCount returns this array's length, so its entries set which positions the pager requests
     * from both methods below.
     */
    public static String[] tabNames = new String[]{"协会直播", "公棚直播"};
    private LayoutInflater inflater;
    private Context context;

    public LiveTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        TextView tv;
        // Inflates a new tab view only when none is offered for reuse; a recycled view just gets
        // its text and background reset.
        if (convertView == null) {
            tv = (TextView) inflater.inflate(R.layout.tab_home_gexiu, container, false);
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(tabNames[position]);
        switch (position) {
            case 0:
                tv.setBackgroundResource(R.drawable.bg_red_and_white_round_left);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.bg_red_and_white_round_right);
                break;
        }

        return tv;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Only positions 0 and 1 are handled, matching the two entries in tabNames; the empty
        // Bundle still gives each fragment non-null arguments.
        LazyFragment lazyFragment = null;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                lazyFragment=new AssociationLiveFragment();

                break;
            case 1:
                lazyFragment=new PublicLiveFragment();

                break;

        }
        lazyFragment.setArguments(args);

        return lazyFragment;
    }
}
