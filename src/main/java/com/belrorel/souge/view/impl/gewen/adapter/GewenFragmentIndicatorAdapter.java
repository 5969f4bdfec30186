/*
 * Supplies the three tabs of a paged indicator. getCount comes from the tabNames array, and
 * getViewForTab shows the name at that position in a TextView styled as a top tab.
 * getFragmentForPage builds a new fragment for positions 0 to 2, so the array length and the
 * switch must stay in step.
 */
package com.belrorel.souge.view.impl.gewen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.gewen.GewenCjgFragment;
import com.belrorel.souge.view.impl.gewen.GewenLiveFragment;
import com.belrorel.souge.view.impl.gewen.GewenTodayNewsFragment;

/**
 * 描述 : 歌文页面导航栏适配器
 */
public class GewenFragmentIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private String tabNames[] = { "\u9e3d\u95fb","\u85cf\u7ecf\u9601","\u6bd4\u8d5b\u76f4\u64ad"};
    private LayoutInflater inflater;
    private Context context;
    public GewenFragmentIndicatorAdapter(FragmentManager fragmentManager, Context context) {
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
        // The tab layout is inflated only when no recycled view is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tab_order_top, container, false);
        }
        // The cast requires the root of the tab layout to be a TextView itself.
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        textView.setBackgroundResource(R.drawable.bg_order_tab_top);

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A new fragment is made on each call; any position beyond 2 returns null.
        Fragment result = null;
        switch (position) {
            case 0:
                result = new GewenTodayNewsFragment(); //鸽闻
                break;
            case 1:
                result = new GewenCjgFragment(); //藏经阁
                break;
            case 2:
                result = new GewenLiveFragment(); //比赛直播
                break;
            default:
                break;
        }
        return result;
    }
}
