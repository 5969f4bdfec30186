/*
 * Two-tab pager for one past live: tab 0 holds gift records and tab 1 holds auction-pigeon
 * records. Each tab is a lazy fragment given the live's id as a long under "data". Labels come
 * from the static tabNames array, whose length also sets the page count, and tab views are reused
 * when they are passed back. setLiveID must be called before pages are created, or the fragments
 * receive the field's default id of 0.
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
import com.belrorel.souge.ui.live.fragment.HostMyLiveDetailGiftFragment;
import com.belrorel.souge.ui.live.fragment.HostMyLiveDetailPigeonFragment;

public class LiveHostMyLiveDetailIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Public and static; getCount and getViewForTab both read it, so its length and order must
     * match the positions that getFragmentForPage maps.
     */
    public static String[] tabNames = new String[]{"礼物记录", "拍卖鸽记录"};

    private LayoutInflater inflater;
    private Context context;
    /**
     * Left at 0 until setLiveID is called; it is read each time a page is created.
     */
    private long liveID;

    public LiveHostMyLiveDetailIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        LazyFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putLong("data", liveID);
        // Only positions 0 and 1 map to a fragment. Any other position leaves fragment null, and
        // setArguments below then throws.
        switch (position) {
            case 0:
                fragment = new HostMyLiveDetailGiftFragment();
                break;
            case 1:
                fragment = new HostMyLiveDetailPigeonFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLiveID(long liveID) {
        this.liveID = liveID;
    }
}
