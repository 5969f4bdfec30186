/*
 * Shows the pigeon management screen: a collapsing app bar holding a title and a search bar, plus
 * a tab indicator bound to a non-swipeable view pager whose pages come from
 * LoftTabIndicatorAdapter. onCreate binds the views, registers with EventBus and then runs init,
 * which wires the scroll animation and the tabs. The EventBus subscription rewrites the first
 * tab's label with a pigeon count, and onDestroy unregisters it. The add and search buttons each
 * log an analytics event and open their own screen.
 */
package com.belrorel.souge.ui.loft;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.RecyclerIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.event.EventGetLoftPigeonNum;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.loft.adapter.LoftTabIndicatorAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 鸽舍
 */
public class LoftActivity extends BaseActivity implements View.OnClickListener {
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    TextView activityTitle;
    CollapsingToolbarLayout mCoolapsingToolbar;
    View searchBar;
    private RecyclerIndicatorView indicatorView;
    private float scale;
    /**
     * Analytics event ids indexed by tab position, so the pager must have no more tabs than this
     * array has entries.
     */
    private String[] tabOnEvent = {"home_Pigeonmanage_list", "home_Pigeonmanage_data"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft);
        initView();
        EventBus.getDefault().register(this);
        setBackListener();
        setCustomTitle("爱鸽管理");
        setWhiteStatusBar();
        // Screen density, used in the scroll listener to convert the app bar offset.
        scale = this.getResources().getDisplayMetrics().density;
        init();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        mCoolapsingToolbar = findViewById(R.id.collapsing_toolbar);
        appBarLayout = findViewById(R.id.appbar);
        activityTitle = findViewById(R.id.layout_topbar_title);
        searchBar = findViewById(R.id.search_bar);

        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetLoftPigeonNum(EventGetLoftPigeonNum data) {
        ((TextView) indicatorView.getItemView(0)).setText("全部（" + data.num + "羽）");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so this destroyed activity stops receiving
        // count events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_add");
            ActivityUtil.startActivity(this, LoftAddPigeonActivity.class);
        }
        if (view.getId() == R.id.search) {
            MobclickAgent.onEvent(this, "home_Pigeonmanage_search");
            ActivityUtil.startActivity(this, LoftPigeonSearchActivity.class);
        }
    }

    private void init() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The bar's full height is the denominator; offset is zero when expanded and
                // negative while collapsing. For offset -50, density 2 and height 400, percent is
                // 100/400 = 0.25 and the title alpha becomes 0.75.
                float totalScrollRange = appBarLayout.getHeight();
                float percent = Math.abs(offset * scale) / totalScrollRange;
                activityTitle.setAlpha(1 - percent);
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) searchBar.getLayoutParams();
                // Moves the search bar inward and upward as the bar collapses: the left margin
                // grows by the offset divided by 1.5, the right by twice the offset, and the top
                // goes negative by the dip2px-converted offset divided by density. For offset -30
                // the left margin grows by 20 and the right by 60.
                layoutParams.setMargins((int) (DisplayUtil.dip2px(LoftActivity.this, 0) + Math.abs(offset / 1.5)),
                        (int) -(DisplayUtil.dip2px(LoftActivity.this, Math.abs(offset)) / scale),
                        DisplayUtil.dip2px(LoftActivity.this, 0) + Math.abs(offset * 2), 0);
                searchBar.setLayoutParams(layoutParams);
            }
        });
        indicatorView = findViewById(R.id.tab_indicator);
        indicatorView.setSelectedItemBoldType(true);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                MobclickAgent.onEvent(LoftActivity.this, tabOnEvent[position]);
                return false;
            }
        });
        SViewPager viewPager = findViewById(R.id.viewpager);
        indicatorView.setSelectedItemBoldType(true);//选中时是否加粗
        indicatorView.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        int selectedColor = Color.parseColor("#222222");
        int unSelectedColor = Color.parseColor("#666666");
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectedColor, unSelectedColor).setSize(17, 15));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new LoftTabIndicatorAdapter(getSupportFragmentManager(), this));
        // Swiping is off, so pages change only through tab clicks; an offscreen limit of 2 keeps
        // the neighbouring pages alive instead of recreating them.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(2);
    }

}
