/*
 * Lazily builds the tabbed text-editing panel that appears inside the host edit activity. A fixed
 * tab indicator is tied to a pager that does not swipe and gets its pages from
 * BeautyPigeonAddTextIndicatorAdapter. Each tab tap logs an analytics event. The cancel and ok
 * buttons tell the host to cancel or save the text edit, then to remove this fragment.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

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
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditActivity;
import com.belrorel.souge.ui.beautyPigeon.adapter.BeautyPigeonAddTextIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

public class BeautyPigeonAddTextFragment extends LazyFragment {

    private FixedIndicatorView indicatorView;
    public IndicatorViewPager indicatorViewPager;
    public SViewPager viewPager;
    public BeautyPigeonAddTextIndicatorAdapter indicatorAdapter;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // setContentView must come before init, because init looks up its views in this layout.
        setContentView(R.layout.fragment_beauty_pigeon_add_text);
        init();
    }


    private void init() {
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        // 设置点击事件
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Tab 0 logs one analytics event, and every other tab logs a second event.
                if (position == 0) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_linetool_search_speedcalculation_watch");
                } else {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_linetool_search_speedcalculation_date");
                }
                return false;
            }
        });

        // 加粗选中的
        indicatorView.setSelectedItemBoldType(true);
        // 选中的时候的滚动条
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.beauty_pigeon_text_scroll_bar_yellow));
        // Links the tabs to the pager; its page adapter is set further down.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        // Unselected tabs use the grey color and the selected tab uses the yellow one.
        int textColorDefaultColor = Color.parseColor("#8B8B8B");
        int textColorSelectdColor = Color.parseColor("#FFCF00");

        // Both text sizes are 15, so selecting a tab changes only its color and bold weight.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(textColorSelectdColor, textColorDefaultColor).setSize(15, 15));
        // Keeps up to three pages on each side alive, so page fragments keep their state while the
        // user moves between tabs.
        viewPager.setOffscreenPageLimit(3);
        // Swiping is turned off, so pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        // The child fragment manager nests the page fragments under this fragment.
        indicatorAdapter = new BeautyPigeonAddTextIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext());
        indicatorViewPager.setAdapter(indicatorAdapter);

        // Cancel runs cancelTextEdit before removeFragment; both casts need the current context to
        // be BeautyPigeonEditActivity.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).cancelTextEdit();
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).removeFragment();
            }
        });
        // Ok saves the text edit first, then removes this fragment.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).saveTextEdit();
                ((BeautyPigeonEditActivity) TaskManager.getInstance().getCurrentContext()).removeFragment();
            }
        });

    }

}
