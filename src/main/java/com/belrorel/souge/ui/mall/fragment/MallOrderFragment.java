/*
 * Shows the mall order screen as order tabs. A fixed tab strip and a view pager that cannot be
 * swiped are joined through an IndicatorViewPager, so tabs change only by tapping.
 * MaijiaOrderTabIndicatorAdapter supplies the pages through the child fragment manager, and the
 * selected tab's text turns red while the others turn gray.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.setting.adapter.MaijiaOrderTabIndicatorAdapter;

public class MallOrderFragment extends LazyFragment {
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.fragment_mall_order);
        // Opens on tab 0 and passes order type 0 to the tab adapter.
        init(0,0);
    }

    private void init(int currentItem,int orderType) {
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        SViewPager sviewpager = (SViewPager) findViewById(R.id.viewpager);

        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(TaskManager.getInstance().getCurrentContext(), android.R.color.holo_red_dark, android.R.color.darker_gray));
        indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, sviewpager);
        MaijiaOrderTabIndicatorAdapter indicatorAdapter = new MaijiaOrderTabIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(),orderType);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // With swiping disabled, the pager moves only through the tab strip. The offscreen limit
        // of 3 keeps up to three pages on each side alive, so switching tabs does not rebuild
        // them.
        sviewpager.setCanScroll(false);
        sviewpager.setOffscreenPageLimit(3);
        // false jumps to the starting tab without a scroll animation.
        indicatorViewPager.setCurrentItem(currentItem,false);
    }
}
