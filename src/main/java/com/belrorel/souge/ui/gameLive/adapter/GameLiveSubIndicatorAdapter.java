/*
 * Serves the two sub-tabs under one top-level live tab. Page 0, labelled 最新, gets no city, and
 * page 1, labelled with the city's name, gets the city. Both pages are GameListFragment instances
 * that also receive the parent tab index.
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
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.ui.gameLive.fragment.GameListFragment;

public class GameLiveSubIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private City mCity;
    /**
     * This is passed to both pages as "index" so that each list knows which parent tab it belongs
     * to.
     */
    private int parentIndicatorIndex = 0;

    public GameLiveSubIndicatorAdapter(FragmentManager fragmentManager, Context context, City city, int parentIndicatorIndex){
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        mCity = city;
        this.parentIndicatorIndex = parentIndicatorIndex;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_home_hot_game_live_sub, container, false);
        }
        TextView textView = (TextView) convertView;

        // The city name labels tab 1, and its length also sets the padding for tab 0.
        String text = mCity.getName();
        if (position == 0) {
            textView.setBackgroundResource(R.drawable.bg_red_and_white_round_left);
            // 用空格补齐，使两个标签宽度接近
            String prefix = "";
            // Adds three spaces per name character beyond two, on each side of 最新. A 4-character
            // city name gives 2 groups, so 6 spaces on each side. Names of 2 or fewer characters
            // get no padding.
            for (int i = 0; i < text.length() - 2; i++) {
                prefix = prefix + "   ";
            }
            textView.setText(prefix+"最新"+prefix);
        } else if (position == 1) {
            textView.setBackgroundResource(R.drawable.bg_red_and_white_round_right);
            textView.setText(text);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getFragmentForPage(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", parentIndicatorIndex);
        // Page 1 gets the city and page 0 gets null. A new fragment is built on every call.
        bundle.putSerializable("data", i == 1 ? mCity : null);
        LazyFragment gameListFragment = new GameListFragment();
        gameListFragment.setArguments(bundle);
        return gameListFragment;
    }

}
