/*
 * Shows the user's coupons as swipeable pages under a fixed row of tabs. onCreate sets the layout
 * and title bar and then calls init. init links the tab indicator to the SViewPager through an
 * IndicatorViewPager, and the pages come from MyCouponIndicatorAdapter, built over the support
 * fragment manager. The selected tab is marked by a red sliding bar and a text colour change.
 */
package com.belrorel.souge.ui.coupon;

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
import com.belrorel.souge.ui.coupon.adapter.MyCouponIndicatorAdapter;

/*
* 我的优惠券
* */

public class MyCouponActivity extends BaseActivity {

    private SViewPager viewPager;
    private FixedIndicatorView indicatorView;
    private IndicatorViewPager indicatorViewPager;
    private MyCouponIndicatorAdapter indicatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("我的优惠券");

        init();
    }

    private void init(){
        viewPager = (SViewPager) findViewById(R.id.view_pager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        // The listener does no work of its own and returns false for every tab position.
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                return false;
            }
        });
        // The bar image is drawn under the selected tab and moves between tabs as the pager
        // scrolls.
        indicatorView.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        //设置滚动监听
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DF3031"), Color.parseColor("#666666")));
        // The binder keeps tab selection and page position in step, so the adapter is attached
        // through it on the next lines rather than directly on the pager.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorAdapter = new MyCouponIndicatorAdapter(getSupportFragmentManager(), this);
        indicatorViewPager.setAdapter(indicatorAdapter);
        //设置可以滑动
        viewPager.setCanScroll(true);
        // The pager keeps up to two pages on each side of the current one alive, so switching
        // between nearby tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }
}
