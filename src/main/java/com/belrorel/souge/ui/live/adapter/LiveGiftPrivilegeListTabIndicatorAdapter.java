/*
 * Builds the pager for privilege gifts with a fixed page count. Each page is a
 * LiveGiftPrivilegeGridListFragment that gets its index under "index" and the live room under
 * "data". Tabs reuse the same tab layout as the ordinary gift pager and get no text here. Call
 * setLiveRoom before the pager creates its pages, since every fragment copies the field's value
 * when it is built.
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
import com.belrorel.souge.ui.live.fragment.LiveGiftPrivilegeGridListFragment;

public class LiveGiftPrivilegeListTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number of pages passed in by the caller; getCount reports exactly this value.
     */
    private int pageLength;
    private LiveRoom liveRoom;

    public LiveGiftPrivilegeListTabIndicatorAdapter(FragmentManager fragmentManager, Context context, int pageLength) {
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
        // The inflated view must be a TextView, or the cast fails; recycled tabs are returned
        // untouched.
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
        // Captures the room at creation time, so a later setLiveRoom call leaves pages that
        // already exist unchanged.
        bundle.putSerializable("data", liveRoom);
        LazyFragment fragment = new LiveGiftPrivilegeGridListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }
}
