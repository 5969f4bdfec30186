/*
 * Supplies the ranking screen's tabs and pages. getCount decides how many pages exist,
 * getViewForTab labels each tab from tabNames, and getFragmentForPage creates a new fragment for
 * each position it is asked about.
 */
package com.belrorel.souge.ui.live.rankingList.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.rankingList.fragment.AuctionListFragment;
import com.belrorel.souge.ui.live.rankingList.fragment.GiftListFragment;
import com.belrorel.souge.ui.live.rankingList.fragment.TuhaoListFragment;

public class RankingListIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private String[] tabNames;
    private LayoutInflater inflater;

    public RankingListIndicatorAdapter(FragmentManager fragmentManager, Context context, String[] tabNames) {
        super(fragmentManager);
        this.tabNames = tabNames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns the full tab count only for a logged-in user whose liveUserEnum is non-empty and
        // not LIVE_USER_NO_PERMISSION; otherwise it returns 1, so, for example, a logged-out user
        // sees just the first page.
        if (TaskManager.getInstance().isLogin()) {
            User userDto = TaskManager.getInstance().getUser();
            if (!TextUtils.isEmpty(userDto.liveUserEnum) && !userDto.liveUserEnum.equals("LIVE_USER_NO_PERMISSION")) {
                return tabNames.length;
            }
        }
        return 1;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Reuses a passed-in tab view when there is one; the inflated root is cast to
            // TextView, so tab_seller_top must have a TextView as its root.
            convertView = inflater.inflate(R.layout.tab_seller_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);

        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 map to the three list fragments and any other position returns
        // null, so getCount must never exceed three.
        switch (position) {
            case 0:
                fragment = new TuhaoListFragment();//土豪
                break;
            case 1:
                fragment = new AuctionListFragment();//拍卖
                break;
            case 2:
                fragment = new GiftListFragment();//礼物
                break;
        }

        return fragment;
    }
}
