/*
 * Shows the user's collections as tabs: a FixedIndicatorView tab strip is tied to an SViewPager
 * through IndicatorViewPager, and the pages come from CollectionTabIndicatorAdapter.
 */
package com.belrorel.souge.view.impl.user;

import android.graphics.Color;
import android.os.Bundle;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.view.impl.user.fragment.collection.adapter.CollectionTabIndicatorAdapter;

public class CollectionActivity extends BaseActivity{

    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("我的收藏");
        init();
    }

    private void init() {
        FixedIndicatorView mIndicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        mIndicatorView.setSelectedItemBoldType(true);
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        mIndicatorView.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        // While switching, the selected tab's text moves toward #222222 and the others toward
        // #666666, together with bold selected text and the drawable bar.
        mIndicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(Color.parseColor("#222222"), Color.parseColor("#666666")));

        indicatorViewPager = new IndicatorViewPager(mIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new CollectionTabIndicatorAdapter(
                getSupportFragmentManager(), this));
        // With swiping turned off, pages change only through taps on the tab strip; the offscreen
        // limit of 4 keeps up to four pages on each side in memory, so their fragments are not
        // rebuilt.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(4);
    }

}
