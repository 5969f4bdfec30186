/*
 * Supplies six tabs for a live ranking view whose pages are all LiveRankListFragment instances.
 * Each page receives the TYPE given to the constructor plus its own position as the second
 * argument. getViewForTab styles each tab with a position-specific background and a shared text
 * color, and getFragmentForPage builds the fragment for each page.
 */
package com.belrorel.souge.ui.live.rankingList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.rankingList.fragment.other.LiveRankListFragment;

public class RankingListIndicatorOtherAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private String[] tabNames = {"日榜", "周榜", "月榜","昨日榜", "上周榜", "上月榜"};
    private LayoutInflater inflater;
    /**
     * Passed unchanged to every page fragment as the first argument of getInstance.
     */
    private int TYPE = 0;
    private Context mContext;

    public RankingListIndicatorOtherAdapter(FragmentManager fragmentManager, Context context, int TYPE) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.TYPE = TYPE;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // Reuses a passed-in tab view when there is one; the inflated root is cast to
            // TextView, so tab_ranking_top must have a TextView as its root.
            convertView = inflater.inflate(R.layout.tab_ranking_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        // Each position picks its own background drawable, except that positions 1 and 4 share
        // one; a position past 5 keeps whatever background the view already had.
        switch (position) {
            case 0:
                textView.setBackgroundResource(R.drawable.tab_ranking_top_bg_left);
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.tab_ranking_top_bg_centen);
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.tab_ranking_top_bg_other);
                break;
            case 3:
                textView.setBackgroundResource(R.drawable.tab_ranking_top_bg_noleft);
                break;
            case 4:
                textView.setBackgroundResource(R.drawable.tab_ranking_top_bg_centen);
                break;
            case 5:
                textView.setBackgroundResource(R.drawable.tab_ranking_top_bg_right);
                break;
        }
        // The text color is reapplied on every call, including for reused views.
        textView.setTextColor(mContext.getResources().getColor(R.color.tab_ranking_top_text_color));
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        // The second argument always equals the position, so position 4 yields getInstance(TYPE,
        // 4); positions outside 0 to 5 return null.
        switch (position) {
            case 0:
                fragment = LiveRankListFragment.getInstance(TYPE, 0);//日榜
                break;
            case 1:
                fragment = LiveRankListFragment.getInstance(TYPE, 1);//周榜
                break;
            case 2:
                fragment = LiveRankListFragment.getInstance(TYPE, 2);//月榜
                break;
            case 3:
                fragment = LiveRankListFragment.getInstance(TYPE, 3);//昨日榜
                break;
            case 4:
                fragment = LiveRankListFragment.getInstance(TYPE, 4);//上周榜
                break;
            case 5:
                fragment = LiveRankListFragment.getInstance(TYPE, 5);//上月榜
                break;
        }

        return fragment;
    }
}
