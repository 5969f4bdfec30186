/*
 * Supplies the four-tab auction home pager: tabNames gives both the tab count and each tab's
 * label, and each page position maps to its own fragment in the same order as the labels. The
 * indicator library calls getCount, then getViewForTab for the header strip and getFragmentForPage
 * for the page content.
 */
package com.belrorel.souge.ui.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionEndingFragment;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionHottestFragment;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionNewestProjectFragment;
import com.belrorel.souge.ui.auction.fragment.HomeAuctionRecommendFragment;

public class HomeAuctionTabIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * Order must match the switch in getFragmentForPage: index 0 labels the ending-soon page and 3
     * the newest page, so adding a name without a matching case gives a tab whose fragment is
     * null.
     */
    private String[] tabNames = {"即将结束", "热拍", "推荐", "最新"};
    private LayoutInflater inflater;
    private Context context;

    public HomeAuctionTabIndicatorAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context=context;
    }


    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a recycled tab view when one is given; the cast below needs the root of
        // tab_auction_pigeon_top to be a TextView.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.tab_auction_pigeon_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeAuctionEndingFragment();
                break;
            case 1:
                fragment = new HomeAuctionHottestFragment();
                break;
            case 2:
                fragment = new HomeAuctionRecommendFragment();
                break;
            case 3:
                fragment = new HomeAuctionNewestProjectFragment();
                break;
        }
        return fragment;
    }
}
