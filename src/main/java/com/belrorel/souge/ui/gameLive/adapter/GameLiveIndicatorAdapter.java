/*
 * Serves the two top-level live tabs. Each page is a GameLiveFragment told which tab it belongs to
 * through the "data" argument.
 */
package com.belrorel.souge.ui.gameLive.adapter;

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
import com.belrorel.souge.ui.gameLive.fragment.GameLiveFragment;

public class GameLiveIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * getCount reads this array, so the number of tabs equals its length. Because the array is
     * public and static, every instance shares it.
     */
    public static String[] tabNames = {"赛事直播", "训放直播"};
    private LayoutInflater inflater;
    private Context context;

    public GameLiveIndicatorAdapter(FragmentManager fragmentManager,Context context) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_home_hot_game_live, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Each call builds a new fragment. The tab position, 0 or 1, is the only argument passed
        // to it.
        LazyFragment fragment = new GameLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("data", position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
