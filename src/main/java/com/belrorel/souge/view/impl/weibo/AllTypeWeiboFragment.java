/*
 * Hosts six weibo list tabs in a ViewPager with a fixed tab indicator, and decides when a tab's
 * fragment is told to refresh. The firstTimeLoad array records which tabs have already been shown.
 * The first time a tab is shown it is only marked; each later selection calls onFragmentChangeLazy
 * on the adapter's current fragment. When this whole fragment is selected again, it either
 * refreshes tab 0 or switches back to tab 0.
 */
package com.belrorel.souge.view.impl.weibo;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboTabIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

public class AllTypeWeiboFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener {

    /**
     * Sets both the size of firstTimeLoad and the offscreen page limit; tabOnEvent is indexed by
     * the same tab positions, so the two must stay the same length.
     */
    private static final int fragmentCount = 6;
    /**
     * Only onPageSelected updates this; it starts at 0 to match the tab shown first.
     */
    private int currentPosition = 0;
    private boolean[] firstTimeLoad = new boolean[fragmentCount];

    public SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    private WeiboTabIndicatorAdapter tabIndicatorAdapter;

    public final static String[] tabOnEvent = {"weibo_weibo_hot", "weibo_weibo_newest", "weibo_weibo_myfollow",
            "weibo_weibo_local", "weibo_weibo_loft", "weibo_weibo_association"};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_all_type_weibo);
        // 只让第一个页面lazy加载
        for (int i = 0; i < fragmentCount; i++)
            firstTimeLoad[i] = false;
        // Tab 0 counts as already visited, so any onPageSelected(0) refreshes it instead of only
        // marking it.
        firstTimeLoad[0] = true;

        init();
        // Registered after init so that tabIndicatorAdapter and indicatorViewPager exist before
        // onFragmentSelected can run.
        setOnFragmentSelectedListener(this);
    }

    @Override
    public void onFragmentSelected() {
        // Reselecting this fragment while on tab 0 refreshes tab 0 in place; otherwise it jumps to
        // tab 0 without animation.
        if (currentPosition == 0) {
            LazyFragment currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
            if (currentFragment != null) currentFragment.onFragmentChangeLazy();
        } else {
            // 如果当前不是第一个页面，则切换为第一个
            indicatorViewPager.setCurrentItem(0, false);
        }
    }

    private void init() {
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);

        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // The tab position indexes tabOnEvent directly, so a seventh tab would throw
                // ArrayIndexOutOfBoundsException here.
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), tabOnEvent[position]);
                return false;
            }
        });
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        int selectColor = getResources().getColor(R.color.white_bg);
        int unSelectColor = getResources().getColor(R.color.text);
        indicatorView.setOnTransitionListener(
                // tabs的选中与非选中色彩填充
                new OnTransitionTextListener().setColor(selectColor, unSelectColor)
                        // tabs的选中与非选中字体大小
                        .setSize(14, 14));

        // 为viewPager设置各fragment间持续的轮换数
        viewPager.setOffscreenPageLimit(fragmentCount);

        // 禁用左右滑动切换
        viewPager.setCanScroll(false);

        // Uses the child fragment manager, so the tab fragments are owned by this fragment rather
        // than by the activity.
        tabIndicatorAdapter = new WeiboTabIndicatorAdapter(getChildFragmentManager(), getContext());
        indicatorViewPager.setAdapter(tabIndicatorAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                // Example: the first visit to tab 3 only sets firstTimeLoad[3] to true; the second
                // visit calls onFragmentChangeLazy on the current fragment.
                if (firstTimeLoad[position]) {
                    LazyFragment currentFragment = (LazyFragment) tabIndicatorAdapter.getCurrentFragment();
                    // 非首次进入此页时通知该页刷新
                    if (currentFragment != null)
                        currentFragment.onFragmentChangeLazy();
                } else {
                    firstTimeLoad[position] = true;
                }
            }
        });
    }
}
