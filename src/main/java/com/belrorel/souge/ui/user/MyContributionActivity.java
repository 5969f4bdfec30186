/*
 * Shows the user's submissions as a pager of fragments from MyContributionIndicatorAdapter, joined
 * to a tab indicator through IndicatorViewPager. Each tab has an analytics event in tabOnEvent:
 * the first tab's event is logged when the screen opens, and the others when their tab is clicked.
 */
package com.belrorel.souge.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.ui.user.adapter.MyContributionIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

public class MyContributionActivity extends BaseActivity {

    private MyContributionIndicatorAdapter indicatorAdapter;
    private IndicatorViewPager indicatorViewPager;
    private SViewPager viewPager;
    private FixedIndicatorView indicatorView;
    /**
     * Indexed by tab position, so the order must match the adapter's tabs, and the adapter may
     * have at most these four tabs.
     */
    private String[] tabOnEvent = { "me_base_submission_draw",//草稿
            "me_base_submission_review",//审核中
            "me_base_submission_nopass",//未通过
            "me_base_submission_adopt"//已采纳
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contribution);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("我的投稿");
        init();
        // The first tab is shown on open without any click, so its event is logged here.
        MobclickAgent.onEvent(this, tabOnEvent[0]);
    }

    private void init(){
        viewPager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.tab_indicator);
        //设置选中项为粗体
        indicatorView.setSelectedItemBoldType(true);

        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                // Only taps on the indicator reach this listener, so swiping between pages logs no
                // event.
                MobclickAgent.onEvent(MyContributionActivity.this, tabOnEvent[position]);
                return false;
            }
        });

        indicatorView.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        // 设置切换监听
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DF3031"), Color.parseColor("#666666")));
        // Keeps the tab indicator and the pager in step, so selecting either one moves the other.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorAdapter = new MyContributionIndicatorAdapter(getSupportFragmentManager(), this);
        indicatorViewPager.setAdapter(indicatorAdapter);
        viewPager.setCanScroll(true);
        // Keeps up to four pages on each side of the current one attached instead of recreating
        // their fragments.
        viewPager.setOffscreenPageLimit(4);
    }
}
