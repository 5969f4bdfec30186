/*
 * Builds, on first lazy creation, a tab screen whose pages come from GameLiveIndicatorAdapter,
 * using the Context kept from onAttach. Unlike the other forum tab screens, it allows swiping
 * between pages and does not log tab taps.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.gameLive.adapter.GameLiveIndicatorAdapter;

public class ForumGameLiveFragment extends LazyFragment {

    private FixedIndicatorView indicatorView;
    public IndicatorViewPager indicatorViewPager;
    public SViewPager viewPager;
    /**
     * Set in onAttach, which runs before the lazy view is created, and then passed to the adapter.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_game_live);

        init();
    }

    private void init() {

        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Returning false leaves the tab switch to the indicator.
                return false;
            }
        });

        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        int selectedColor = Color.parseColor("#D9483B");
        int unSelectedColor = Color.parseColor("#333333");
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, unSelectedColor).setSize(15, 15));
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new GameLiveIndicatorAdapter(getChildFragmentManager(), context));
        viewPager.setCanScroll(true);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
    }
}
