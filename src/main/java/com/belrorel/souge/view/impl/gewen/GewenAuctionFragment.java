/*
 * Shows a tab strip bound to a view pager whose pages come from AuctionTabIndicatorAdapter, and
 * records for each position whether that page has been shown yet. The first time a position is
 * selected, the page is only marked as seen. On each later selection, onFragmentChangeLazy is
 * called on the adapter's current fragment so the page can react to being shown again.
 */
package com.belrorel.souge.view.impl.gewen;

import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.view.impl.auction.adapter.AuctionTabIndicatorAdapter;

public class GewenAuctionFragment extends LazyFragment {
    public SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    private AuctionTabIndicatorAdapter tabIndicatorAdapter;
    /**
     * Indexed by pager position, so the adapter's page positions must stay below 5. True means the
     * page was already shown once.
     */
    private boolean firstTimeLoad[] = new boolean[5]; // 每个fragment是否初次加载

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_gewen_auction);
        for (int i = 0; i < firstTimeLoad.length; i++) {
            firstTimeLoad[i] = false;
        }
        // Page 0 is visible as soon as the pager is set up, so it starts marked. Returning to it
        // later goes through onFragmentChangeLazy and not through the first-visit branch.
        firstTimeLoad[0] = true;
        init();
    }

    private void init() {
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        Indicator tabIndicator = (Indicator) findViewById(R.id.tab_indicator);
        tabIndicator.setScrollBar(new ColorBar(getActivity(), Color.rgb(223, 48, 49), 7));

        indicatorViewPager = new IndicatorViewPager(tabIndicator, viewPager);
        int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = getResources().getColor(R.color.text);
        tabIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(15, 15));

        // Keeps up to five pages on each side alive off screen, so a revisited tab's fragment is
        // normally the same instance.
        viewPager.setOffscreenPageLimit(5);
        // Swiping is turned off, so pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        tabIndicatorAdapter = new AuctionTabIndicatorAdapter(getChildFragmentManager(), getContext());
        indicatorViewPager.setAdapter(tabIndicatorAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: opening tab 2 the first time only sets firstTimeLoad[2]; opening it
                // again calls onFragmentChangeLazy on that page.
                if (firstTimeLoad[position]) {
                    // The cast requires every page fragment supplied by the adapter to be a
                    // LazyFragment.
                    LazyFragment fragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
                    fragment.onFragmentChangeLazy();

                } else {
                    firstTimeLoad[position] = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
