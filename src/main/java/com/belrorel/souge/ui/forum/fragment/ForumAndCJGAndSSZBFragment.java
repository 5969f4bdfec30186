/*
 * Builds, on first lazy creation, a tab screen in which a fixed tab indicator drives a paging view
 * whose pages come from ForumAndCJGAndSSZBIndicatorAdapter. Swiping is turned off, so only tab
 * taps change the page. Each tap logs an analytics event whose name is looked up by tab position
 * in tabOnEvent. When the fragment becomes visible after init has run, the status bar turns white
 * with dark text.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.forum.adapter.ForumAndCJGAndSSZBIndicatorAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.umeng.analytics.MobclickAgent;

public class ForumAndCJGAndSSZBFragment extends LazyFragment {
    private FixedIndicatorView indicatorView;
    public SViewPager viewPager;
    public IndicatorViewPager indicatorViewPager;
    public ForumAndCJGAndSSZBIndicatorAdapter indicatorAdapter;
    /**
     * Event names indexed by tab position. Its length also sets the off-screen page limit, so it
     * needs one entry per tab.
     */
    private String[] tabOnEvent = new String[]{"", "", ""};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_forum_cjg_sszb);
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isInit check skips hints that arrive before the lazy view exists, so the status bar
        // changes only once the screen has been built.
        if (isVisibleToUser && isInit) {
            BarUtils.setColor(activity, Color.parseColor("#FFFFFF"), 0);
            BarUtils.setStatusTextColor(true, activity);
        }
    }

    private void init() {
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[position]);
                // Returning false lets the indicator go on to select the tapped tab.
                return false;
            }
        });

        DrawableBar drawableBar = new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red);
        indicatorView.setScrollBar(drawableBar);
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        int selectedColor = Color.parseColor("#D9483B");
        int unSelectedColor = Color.parseColor("#333333");
        // Both states use the same text size, so selection changes only the colour: red when
        // selected, dark grey otherwise.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, unSelectedColor).setSize(17, 17));
        indicatorAdapter = new ForumAndCJGAndSSZBIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext());
        indicatorViewPager.setAdapter(indicatorAdapter);
        // A limit equal to tabOnEvent's length, three here, keeps the neighbouring pages alive
        // instead of rebuilding them on each tab switch.
        viewPager.setOffscreenPageLimit(tabOnEvent.length);
        viewPager.setCanScroll(false);
    }
}
