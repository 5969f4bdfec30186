/*
 * Builds the tab bar and non-swipeable view pager for the search results of the text in the "data"
 * argument, with one child page per tab from GlobalSearchContentIndicatorAdapter. The selected tab
 * is kept in the hosting GlobalSearchInputActivity's tabPosition, so a rebuilt fragment opens on
 * the same tab.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.globalSearch.adapter.GlobalSearchContentIndicatorAdapter;

public class GlobalSearchContentFragment extends LazyFragment {

    public SViewPager viewPager;
    private ScrollIndicatorView indicatorView;
    public IndicatorViewPager indicatorViewPager;
    public GlobalSearchContentIndicatorAdapter indicatorAdapter;



    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_content);
        // Requires a "data" string argument, which becomes the search text for every tab.
        init(getArguments().getString("data"));
    }

    private void init(String content){
        viewPager =(SViewPager)findViewById(R.id.viewpager);
        indicatorView=(ScrollIndicatorView)findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // The position is stored only when the current context is a
                // GlobalSearchInputActivity; in any other context, clicks are not recorded.
                if(TaskManager.getInstance().getCurrentContext() instanceof GlobalSearchInputActivity){
                    ((GlobalSearchInputActivity)TaskManager.getInstance().getCurrentContext()).tabPosition=position;
                }
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(),R.mipmap.bg_scroll_bar_red));
        indicatorViewPager=new IndicatorViewPager(indicatorView,viewPager);

        int selectTextColor=Color.parseColor("#D9483B");
        int unSelectTextColor=Color.parseColor("#333333");
        // Selected and unselected tabs share size 17, so only the color and the bold style change.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectTextColor,unSelectTextColor).setSize(17,17));

        indicatorAdapter=new GlobalSearchContentIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(),content);
        indicatorViewPager.setAdapter(indicatorAdapter);
        // Keeps up to 7 pages on each side of the current one alive, so switching tabs does not
        // recreate result lists.
        viewPager.setOffscreenPageLimit(7);
        // Swiping between pages is off, so only tab clicks change the page.
        viewPager.setCanScroll(false);
        // The saved tab is restored after the adapter is set, because setCurrentItem needs pages
        // to exist.
        if(TaskManager.getInstance().getCurrentContext() instanceof GlobalSearchInputActivity){
            viewPager.setCurrentItem(((GlobalSearchInputActivity)TaskManager.getInstance().getCurrentContext()).tabPosition);
        }


    }




}
