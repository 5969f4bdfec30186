/*
 * Links a TabLayout to a ViewPager of fragments and draws each tab with a custom red-cornered
 * layout whose background depends on its position. init checks and copies the fragments and
 * titles, installs a FragmentPagerAdapter built on the activity's support fragment manager,
 * optionally keeps all pages loaded, then lets TabLayout create one tab per page. initTab then
 * styles every tab, moves to the default page and installs a listener that restyles all tabs and
 * tells OnTabSelectListener on each new selection. The color and preload setters must be called
 * before init to take effect.
 */
package com.belrorel.souge.ui.loftauction.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TopRedCornerTabUtils {

    public static final String TAG = "ParticipateUtils";
    /**
     * Supplies both the support fragment manager for the adapter and the resources used for
     * drawables and colors.
     */
    private BaseActivity mContext;// FragmentPagerAdapter 必填
    private List<BaseFragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> mTitles = new ArrayList<>();
    private TabLayout.Tab oldTab;
    /**
     * Both colors are color resource IDs, not color values; updateItemStyle resolves them with
     * ContextCompat.getColor, so the setters must also be given resource IDs.
     */
    private int mSelectTextColor;
    private int mNorTextColor;
    private OnTabSelectListener mListener;
    private int mDefaultSelectPos;// 默认选中的位置

    // 为true时预加载全部fragment
    private boolean screenPageLimitStatus = true;

    /**
     * Only stores the views and listener; nothing is shown until init is called.
     */
    public TopRedCornerTabUtils(BaseActivity context, TabLayout tabLayout, ViewPager viewPager, OnTabSelectListener listener) {

        this.mContext = context;
        this.mTabLayout = tabLayout;
        this.mViewPager = viewPager;
        this.mListener = listener;
        // 初始默认颜色值
        mSelectTextColor = R.color.white;
        mNorTextColor = R.color.colorPrimary;
    }

    /**
     * 初始化设置默认选中第一个位置
     *
     * @param fragments
     * @param titles
     */
    public void init(List<BaseFragment> fragments, List<String> titles) {
        this.init(fragments, titles, 0);
    }

    /**
     * 初始化设置
     *
     * @param fragments
     * @param titles
     * @param position  默认选中的位置
     */
    public void init(List<BaseFragment> fragments, List<String> titles, int position) {

        // Fragments and titles are matched by index, so both must be present and the same length.
        if (fragments == null || titles == null) {
            throw new RuntimeException("作为tab的fragment或者对应的标题数组,不能为空！");
        }
        if (fragments.size() != titles.size()) {
            throw new RuntimeException("页面的数量和标题数量不一致！");
        }
        // Copies are taken, so the caller's lists can change later without affecting the adapter.
        this.mFragments.clear();
        this.mFragments.addAll(fragments);
        this.mTitles.clear();
        this.mTitles.addAll(titles);
        this.mDefaultSelectPos = position;
        // The pager must be set up first, because setupWithViewPager creates the tabs that initTab
        // then styles.
        initViewPager();
        initTab();
    }

    private void initViewPager() {
        // getItem returns the stored instances, so each page is the same fragment object passed to
        // init.
        mViewPager.setAdapter(new FragmentPagerAdapter(mContext.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        /**
         * ViewPager的预加载机制 ： 默认情况下 ViewPager 会预先加载左右两个页面的数据（也就是左右两个Fragment会随着第一个Fragment的加载而加载） ，
         * 无论用户是否到达； 这样做违背了懒加载的初衷。所以我们要告诉ViewPager预先加载几个Fragmnent，通过setOffscreenPageLimit来实现
         */
        if (screenPageLimitStatus) {
            /**
             * screenPageLimitStatus 为false的时候则忽略 默认
             */
            mViewPager.setOffscreenPageLimit(mFragments.size());
        }
        // 这里做联动切换
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Marks mDefaultSelectPos on the tab views and moves the ViewPager to that page.
     */
    private void initTab() {
        // Each tab gets the same custom layout; its title is set here because the adapter defines
        // no page titles.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // 这里为了方便需求 直接设置测量自定义布局
            tab.setCustomView(R.layout.tab_red_corner_top);
            // 设置tab视图
            TextView item = (TextView) tab.getCustomView().findViewById(R.id.tv_item);
            FrameLayout layout_tab = (FrameLayout) tab.getCustomView().findViewById(R.id.layout_tab);
            if (i == mDefaultSelectPos) {
                // 选中
                item.setSelected(true);
            } else {
                // 不选中
                item.setSelected(false);
            }
            // Must follow setSelected, since updateItemStyle picks the text color from the
            // selected state.
            updateItemStyle(layout_tab, item, i);
            item.setText(mTitles.get(i));
        }

        // Jumps to the default page without animation. oldTab is recorded so a later selection of
        // the same tab returns early.
        mViewPager.setCurrentItem(mDefaultSelectPos, false);
        oldTab = mTabLayout.getTabAt(mDefaultSelectPos);
        // Added after the initial setCurrentItem, so the listener is not told about the default
        // page.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (oldTab == tab) {
                    return;
                }
                // Every tab is restyled, not just the old and new ones, so exactly one text view
                // ends up selected.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab mtab = mTabLayout.getTabAt(i);
                    TextView item = (TextView) mtab.getCustomView().findViewById(R.id.tv_item);
                    FrameLayout layout_tab = (FrameLayout) mtab.getCustomView().findViewById(R.id.layout_tab);
                    if (tab.getPosition() == i) {
                        // 选中
                        item.setSelected(true);
                    } else {
                        // 不选中
                        item.setSelected(false);
                    }
                    updateItemStyle(layout_tab, item, i);
                }

                if (mListener != null) {
                    mListener.selectTab(tab.getPosition());
                }
                oldTab = tab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Position 0 gets the left-rounded background and the last position gets the right-rounded
     * one; with a single tab, position 0 wins and only the left corners are rounded.
     */
    private void updateItemStyle(FrameLayout layout_tab, TextView item, int pos) {
        // 设置tab背景
        if (pos == 0) {
            layout_tab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_red_and_white_round_left));
        } else if (pos == mFragments.size() - 1) {
            layout_tab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_red_and_white_round_right));
        } else {
            layout_tab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_red_and_white));
        }

        // 设置tab文字
        item.setTextColor(ContextCompat.getColor(mContext, item.isSelected() ? mSelectTextColor : mNorTextColor));
    }

    public interface OnTabSelectListener {
        /**
         * 选中的tab
         *
         * @param pos
         */
        public void selectTab(int pos);
    }

    /**
     * 设置默认选中字体颜色
     *
     * @param mSelectTextColor
     */
    public void setmSelectTextColor(int mSelectTextColor) {
        this.mSelectTextColor = mSelectTextColor;
    }

    /**
     * 设置未选中字体颜色
     *
     * @param mNorTextColor
     */
    public void setmNorTextColor(int mNorTextColor) {
        this.mNorTextColor = mNorTextColor;
    }


    /**
     * 设置默认选中位置 默认选中第1个
     *
     * @param mDefaultSelectPos
     */
    public void setmDefaultSelectPos(int mDefaultSelectPos) {
        this.mDefaultSelectPos = mDefaultSelectPos;
    }


    /**
     * 设置是否预加载全部fragment
     *
     * @param screenPageLimitStatus 为false则屏蔽
     */
    public void setScreenPageLimitStatus(boolean screenPageLimitStatus) {
        // Read only in initViewPager, so it must be set before init.
        this.screenPageLimitStatus = screenPageLimitStatus;
    }


    /**
     * dp转换为px
     *
     * @param context 上下文
     * @param dpVal   要转换的dp值
     * @return px值
     */
    public int dp2px(Context context, float dpVal) {
        // Rounds to the nearest pixel, for example 3dp at density 1.5 gives 4.5 + 0.5 = 5; zero or
        // negative input returns 0.
        if (dpVal <= 0) return 0;
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

}
