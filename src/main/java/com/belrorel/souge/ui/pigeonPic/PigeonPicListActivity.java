/*
 * Shows the image-edit history as tabs over a view pager. The tab titles and pages come from
 * PigeonPicListIndicatorAdapter, and IndicatorViewPager keeps the tab strip and the pager in sync.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.graphics.Color;
import android.os.Bundle;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.pigeonPic.adapter.PigeonPicListIndicatorAdapter;

public class PigeonPicListActivity extends BaseActivity {

    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_list);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("修图记录");
        init();
    }

    private void init() {
        final FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicator.setSelectedItemBoldType(true);
        final SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        // The drawable bar under the selected tab marks the current page.
        indicator.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        // Tab text colour moves between red for the selected tab and dark grey for the others
        // while switching.
        indicator.setOnTransitionListener(
                new OnTransitionTextListener()
                        .setColor(Color.parseColor("#D9483B"),
                                Color.parseColor("#333333")));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        PigeonPicListIndicatorAdapter adapter = new PigeonPicListIndicatorAdapter(getSupportFragmentManager(), this);
        indicatorViewPager.setAdapter(adapter);

        // Swiping is turned off, so pages change only by tapping tabs.
        viewPager.setCanScroll(false);
        // Keeping up to four pages alive on each side of the current one stops their fragments
        // from being rebuilt when the user moves between tabs.
        viewPager.setOffscreenPageLimit(4);
    }
}
