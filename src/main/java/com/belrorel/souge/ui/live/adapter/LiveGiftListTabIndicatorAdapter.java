/*
 * Supplies an indicator-backed pager with a fixed number of gift pages, each a
 * LiveGiftGridListFragment that receives its page index and the current live room through its
 * arguments. Tab views are inflated from one layout, or reused when the pager passes one back, and
 * no text is set on them here. setLiveRoom has to be called before pages are built, because each
 * new fragment captures whatever room the field holds at that moment, null included.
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
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.ui.live.fragment.LiveGiftGridListFragment;

public class LiveGiftListTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Page count fixed at construction and returned unchanged by getCount, so a value of 0 gives
     * an empty pager.
     */
    private int pageLength;
    private LiveRoom liveRoom;

    public LiveGiftListTabIndicatorAdapter(FragmentManager fragmentManager, Context context, int pageLength) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.pageLength = pageLength;
    }

    @Override
    public int getCount() {
        return pageLength;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView view = null;
        if (convertView == null) {
            view = (TextView) inflater.inflate(R.layout.tab_live_gift_list, container, false);
        } else {
            view = (TextView) convertView;
        }
        return view;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        // Stored as a Serializable under "data"; a room set after a page was created never reaches
        // that page's fragment.
        bundle.putSerializable("data", liveRoom);
        LazyFragment fragment = new LiveGiftGridListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }
}
