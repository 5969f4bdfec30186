/*
 * Builds a tabbed screen of search results for one exhibition. It reads the search text ("data")
 * and the exhibition info ("info") from the fragment arguments and binds a fixed tab indicator to
 * a view pager that cannot be swiped. The pager is filled through
 * ExhibitionSearchContentIndicatorAdapter, which also receives both values. A tab click stores its
 * position in the hosting ExhibitionHallSearchActivity's tabPosition field, and that field is read
 * back when the pager is built, so the chosen tab is restored when this fragment is recreated.
 * TaskManager's current context must be that activity, or the casts throw ClassCastException.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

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
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionHallSearchActivity;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionSearchContentIndicatorAdapter;

public class ExhibitionSearchContentFragment extends LazyFragment {

    public SViewPager viewPager;
    public ExhibitionSearchContentIndicatorAdapter indicatorAdapter;
    public IndicatorViewPager indicatorViewPager;
    private FixedIndicatorView indicatorView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_search_content);
        // Both arguments are read without a null check and are handed on unchanged to the tab
        // adapter.
        String searchContent = getArguments().getString("data");
        ExhibitionBaseInfo exhibitionBaseInfo=(ExhibitionBaseInfo) getArguments().get("info");
        init(searchContent,exhibitionBaseInfo);
    }

    /**
     * 初始化基础信息
     * @param searchContent 检索内容
     * @param exhibitionBaseInfo 展馆信息
     */
    private void init(String searchContent, ExhibitionBaseInfo exhibitionBaseInfo) {
        // Both views come from fragment_exhibition_search_content, so that layout must keep the
        // viewpager and tab_indicator ids.
        viewPager= (SViewPager) findViewById(R.id.viewpager);
        indicatorView= (FixedIndicatorView) findViewById(R.id.tab_indicator);

        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                ((ExhibitionHallSearchActivity)TaskManager.getInstance().getCurrentContext()).tabPosition=position;
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        // Links the indicator to the pager, so selecting a tab turns the page. It must exist
        // before setAdapter is called on it.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        int selectColor = Color.parseColor("#222222");
        int unSelectColor = Color.parseColor("#666666");
        // The selected tab is drawn darker at size 17 and the others lighter at size 15. The
        // listener blends between the two as the selection changes.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(17, 15));
        indicatorAdapter = new ExhibitionSearchContentIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(), searchContent, exhibitionBaseInfo);
        indicatorViewPager.setAdapter(indicatorAdapter);

        // Keeps up to seven pages on each side alive, so switching tabs does not rebuild a tab's
        // page or reload its list.
        viewPager.setOffscreenPageLimit(7);
        // Swiping is turned off, so pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        // Opens on the tab stored in the activity's tabPosition.
        viewPager.setCurrentItem(((ExhibitionHallSearchActivity)TaskManager.getInstance().getCurrentContext()).tabPosition);
    }

}
