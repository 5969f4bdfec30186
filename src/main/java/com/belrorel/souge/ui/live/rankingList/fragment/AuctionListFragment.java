/*
 * Shows a tab strip over a swipe pager for one ranking category. init binds the indicator to the
 * pager, styles the tabs and installs a RankingListIndicatorOtherAdapter with 1 as its third
 * argument. It then moves the pager to the page at index 3.
 */
package com.belrorel.souge.ui.live.rankingList.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.live.rankingList.adapter.RankingListIndicatorOtherAdapter;

public class AuctionListFragment extends LazyFragment {
    private FixedIndicatorView indicatorView;
    private IndicatorViewPager indicatorViewPager;
    private SViewPager sViewPager;
    private RankingListIndicatorOtherAdapter rankingListIndicatorOtherAdapter;
    /**
     * Used as the pager's offscreen limit, so one page on each side of the current one stays
     * built.
     */
    private int fragmentCount = 1;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auctionlist);
        // init looks up views in fragment_auctionlist, so it must run after setContentView.
        init();
    }

    private void init() {

        indicatorView = (FixedIndicatorView) findViewById(R.id.ranking_list_indicator);
        sViewPager = (SViewPager) findViewById(R.id.ranking_list_viewPager);
        indicatorViewPager = new IndicatorViewPager(indicatorView, sViewPager);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DD7D40"), Color.parseColor("#F6D8D4")).setSize(15, 15));
        sViewPager.setOffscreenPageLimit(fragmentCount);
        rankingListIndicatorOtherAdapter = new RankingListIndicatorOtherAdapter(getChildFragmentManager(),this.getContext(),1);
        indicatorViewPager.setAdapter(rankingListIndicatorOtherAdapter);
        // This runs after setAdapter so the pager has pages to move to; without it the strip would
        // open on index 0.
        sViewPager.setCurrentItem(3);


    }
}
