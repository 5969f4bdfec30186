/*
 * Two-tab pager for the host's own lives: the first tab lists upcoming lives and the second lists
 * finished ones. Labels come from tabNames, whose length is also the page count. Tab text views
 * are inflated from the shared host tab layout or reused. Unlike the other pagers here, these
 * fragments get no arguments.
 */
package com.belrorel.souge.ui.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.fragment.LiveHostFinishedFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostPreviewFragment;

public class LiveHostMyLiveIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Order matters: index 0 must stay the preview tab and index 1 the finished tab, to match
     * getFragmentForPage.
     */
    public static String[] tabNames = new String[]{"预直播", "已结束"};

    private LayoutInflater inflater;
    private Context context;

    public LiveHostMyLiveIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        TextView view = null;
        if (convertView == null) {
            view = (TextView) inflater.inflate(R.layout.tab_live_host_this_live, container, false);
        } else {
            view = (TextView) convertView;
        }
        view.setText(tabNames[position]);
        return view;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Declared as a plain Fragment because no arguments are attached; a position other than 0
        // or 1 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new LiveHostPreviewFragment();
                break;
            case 1:
                fragment = new LiveHostFinishedFragment();
                break;
        }
        return fragment;
    }
}
