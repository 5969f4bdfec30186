/*
 * Sets up a tabbed screen for choosing which pigeons to promote: a fixed indicator with a red
 * scroll bar is bound to a pager whose pages come from TabPigeonExtensionAdapter.
 */
package com.belrorel.souge.ui.seller;

import android.os.Bundle;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.seller.adapter.TabPigeonExtensionAdapter;

public class PigeonExtensionActivity extends BaseActivity {
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_extension);
        setWhiteStatusBar();
        setBackListener(); // 头部返回键

        setCustomTitle("选择推广鸽子"); // 头部文字

        initFragment();
    }

    private void initFragment() {
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicator.setSelectedItemBoldType(true);
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        float unSelectSize = 16;
        // Same size as the unselected text, so switching tabs changes only the text colour and the
        // bold weight set above.
        float selectSize = unSelectSize * 1f;
        indicator.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = getResources().getColor(R.color.s_text_light);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new TabPigeonExtensionAdapter(getSupportFragmentManager(), this));
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Swiping between pages is turned off, so pages change by tapping the tabs.
        viewPager.setCanScroll(false);
    }
}
