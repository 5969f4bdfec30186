/*
 * Feeds an IndicatorViewPager with two tabs, each a label view plus a freshly created lazy
 * fragment, both chosen by the same position.
 */
package com.belrorel.souge.view.impl.video.adapter;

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
import com.belrorel.souge.view.impl.video.fragment.VideoRecommendAuctionPigeonFragment;
import com.belrorel.souge.view.impl.video.fragment.VideoRecommendSalePigeonFragment;

public class VideoRecommendIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * getCount follows this array's length, so every name needs a matching case in
     * getFragmentForPage.
     */
    public static String[] tabNames = {"推荐定价鸽", "推荐拍卖鸽"};

    public VideoRecommendIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // convertView is reused when given, and the cast needs tab_order_top's root to be a
        // TextView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        Bundle bundle = new Bundle();

        // Only positions 0 and 1 are mapped, matching the two tab names.
        switch (position) {
            case 0:
                fragment = new VideoRecommendSalePigeonFragment();       //定价
                break;
            case 1:
                fragment = new VideoRecommendAuctionPigeonFragment();    //拍卖
                break;
        }

        // Every page gets an empty argument bundle.
        fragment.setArguments(bundle);
        return fragment;
    }

}
