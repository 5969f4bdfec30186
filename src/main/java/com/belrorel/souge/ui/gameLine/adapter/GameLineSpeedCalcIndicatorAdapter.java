/*
 * Supplies the two-tab pager for speed calculation: a stopwatch page and a date page. Each page
 * fragment receives the start and end MapAddress in a Bundle under the keys "start" and "end",
 * which the date fragment reads back to compute distance. Tab labels come from tabNames, and
 * getCount is its length, so a new tab needs both a name there and a case in getFragmentForPage.
 */
package com.belrorel.souge.ui.gameLine.adapter;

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
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.ui.gameLine.fragment.GameLineSpeedCalcByDateFragment;
import com.belrorel.souge.ui.gameLine.fragment.GameLineSpeedCalcByStopWatchFragment;

public class GameLineSpeedCalcIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Index order must match the switch cases: 0 is the stopwatch page and 1 is the date page.
     */
    private String[] tabNames = {"秒表计算", "日期计算"};
    private LayoutInflater inflater;
    private MapAddress mapAddressStart;
    private MapAddress mapAddressEnd;
    private Context context;

    public GameLineSpeedCalcIndicatorAdapter(FragmentManager fragmentManager, Context context, MapAddress mapAddressStart, MapAddress mapAddressEnd) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mapAddressStart = mapAddressStart;
        this.mapAddressEnd = mapAddressEnd;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A view is inflated only when none is recycled; recycled views are relabelled in place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
            convertView = inflater.inflate(R.layout.tab_calc_speed_top, container, false);
        }

        // The cast requires the root of tab_calc_speed_top to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LazyFragment fragment = null;
        // A new Bundle is built on each call, so no two fragments share an arguments object.
        Bundle bundle = new Bundle();
        bundle.putSerializable("start", mapAddressStart);
        bundle.putSerializable("end", mapAddressEnd);
        // getCount limits positions to 0 and 1, each with a case. There is no default, so fragment
        // stays null for any other position.
        switch (position) {
            case 0:
                fragment = new GameLineSpeedCalcByStopWatchFragment();
                break;
            case 1:
                fragment = new GameLineSpeedCalcByDateFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

}
