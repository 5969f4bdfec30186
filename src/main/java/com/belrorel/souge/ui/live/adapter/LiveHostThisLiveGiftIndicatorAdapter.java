/*
 * Two-tab pager for the current live's gifts: page 0 is the contribution list and page 1 the gift
 * record list. Both are lazy fragments that read the live id stored as a long under "data". The id
 * is fixed at construction, so no setter has to run before pages are created. Tab labels come from
 * tabNames, whose length is the page count.
 */
package com.belrorel.souge.ui.live.adapter;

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
import com.belrorel.souge.ui.live.fragment.LiveHostThisLiveGiftContributionFragment;
import com.belrorel.souge.ui.live.fragment.LiveHostThisLiveGiftRecordFragment;

public class LiveHostThisLiveGiftIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Public and static, read by both getCount and getViewForTab; the entries line up with the
     * switch cases in getFragmentForPage.
     */
    public static String[] tabNames = new String[]{"本场贡献", "礼物记录"};

    private LayoutInflater inflater;
    private Context context;
    private long liveId;

    public LiveHostThisLiveGiftIndicatorAdapter(FragmentManager fragmentManager, Context context, long liveId) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.liveId = liveId;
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
        LazyFragment fragment = null;

        // A new bundle per call, so each fragment owns its own arguments.
        Bundle bundle = new Bundle();
        bundle.putLong("data", liveId);

        // Only positions 0 and 1 map to a fragment. Any other position leaves fragment null, and
        // setArguments below throws.
        switch (position) {
            case 0:
                fragment = new LiveHostThisLiveGiftContributionFragment();
                break;
            case 1:
                fragment = new LiveHostThisLiveGiftRecordFragment();
                break;
        }

        fragment.setArguments(bundle);
        return fragment;
    }
}
