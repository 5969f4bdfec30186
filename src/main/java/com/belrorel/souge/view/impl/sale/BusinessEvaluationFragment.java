/*
 * Builds, lazily, a nested tab pager of evaluations for the User passed under "data" in the
 * fragment arguments. The user is kept in a field and handed to
 * BusinessEvaluationIndicatorAdapter, which supplies the pages. The child fragment manager is used
 * because those pages live inside this fragment.
 */
package com.belrorel.souge.view.impl.sale;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.view.impl.sale.adapter.BusinessEvaluationIndicatorAdapter;

public class BusinessEvaluationFragment extends LazyFragment{

    private IndicatorViewPager indicatorViewPager;
    private User user;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_business_evaluation);
        user = (User) getArguments().get("data");
        init();
    }

    private void init() {
        final SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        Indicator indicator = (Indicator) findViewById(R.id.tab_indicator);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        int selectColor = getResources().getColor(R.color.white_bg);
        int unSelectColor = getResources().getColor(R.color.text_gray);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
        // Up to four pages on each side stay loaded. Swiping is disabled, so the pager cannot be
        // dragged between pages.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(false);
        indicatorViewPager.setAdapter(new BusinessEvaluationIndicatorAdapter(getChildFragmentManager(), getContext(),user));
    }
}
