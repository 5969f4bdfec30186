/*
 * Supplies a three-tab pager for the auction hall (finished, hall, upcoming), with each tab backed
 * by a fragment that is created once for the given liveId. Tab labels and fragments share indexes,
 * so the order of tabNames must match the order in which initFragments adds the fragments. The
 * constructor builds every fragment up front and starts data loading on the hall fragment.
 * getFragments exposes that same list, so callers can reach a page's fragment directly.
 */
package com.belrorel.souge.ui.loftauction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.loftauction.fragment.AuctionHallFinishFragment;
import com.belrorel.souge.ui.loftauction.fragment.AuctionHallFrament;
import com.belrorel.souge.ui.loftauction.fragment.LoftAuctionReadyFragment;

import java.util.ArrayList;
import java.util.List;

public class LoftAuctionHallAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {


    /**
     * Labels for finished, hall and upcoming; the label at position i belongs to fragments.get(i).
     */
    private final String[] tabNames = {"已结拍", "大厅", "即将开拍"};
    private LayoutInflater inflater;
    private List<LazyFragment> fragments;
    private String liveId;

    public LoftAuctionHallAdapter(FragmentManager fragmentManager, Context context,String liveId) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        // liveId has to be assigned before initFragments runs, because every fragment factory
        // receives it.
        this.liveId = liveId;
        initFragments();
    }

    private void initFragments(){
        fragments = new ArrayList<>();
        //已结拍页面
        fragments.add(AuctionHallFinishFragment.getInstance(liveId));
        //大厅页面
        fragments.add(AuctionHallFrament.getInstance(liveId));
        //即将开拍页面
        fragments.add(LoftAuctionReadyFragment.getInstance(liveId));

        //展示大厅
        AuctionHallFrament auctionHallFrament = (AuctionHallFrament) fragments.get(1);
        auctionHallFrament.getDatas();
    }

    @Override
    public int getCount() {
        // The count comes from tabNames, so fragments must hold at least three entries for
        // getFragmentForPage to succeed.
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (null == convertView) {
            // A supplied convertView is reused. The inflated root is cast to TextView, so the tab
            // layout's root must be a TextView.
            convertView = inflater.inflate(R.layout.tab_forum_cjg_sszb, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }

    public List<LazyFragment> getFragments(){
        return fragments;
    }

}
