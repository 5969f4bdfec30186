/*
 * Shows the seller order screen as top tabs over a pager that only the tabs can switch. The
 * "index" extra packs two choices into one number: the tens digit picks the top tab and the units
 * digit is passed to the tab adapter as the inner page. For example, 21 opens tab 2 with inner
 * page 1, and no extras give 0 and 0. When extras are present, an int "index" extra is expected.
 */
package com.belrorel.souge.view.impl.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.view.impl.setting.adapter.SellerOrderTabIndicatorAdapter;

public class SalejiaOrderActivity extends BaseActivity {
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order);
//            设置白色状态栏
        setWhiteStatusBar();
        Bundle data = getIntent().getExtras();
        int index = 0;
        int currentIndex = 0;
        if (data != null) {
            index = (int) data.get("index") / 10;//获取对应的页面
            currentIndex = (int) data.get("index") % 10;//获取子页面中的第几页
        }
        init(index, currentIndex);
    }

    private void init(int index, int currentIndex) {

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackBtnClick();
            }
        });

        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        int unSelectColor = Color.parseColor("#FFFFFF");
        int selectColor = Color.parseColor("#D9483B");
        // Both states use the same 12f size, so only the text colour marks the selected tab.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(unSelectColor, selectColor).setSize(12f, 12f));
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new SellerOrderTabIndicatorAdapter(getSupportFragmentManager(), SalejiaOrderActivity.this, currentIndex));
        // Swiping is off, so pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        // Keeps up to three pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        viewPager.setOffscreenPageLimit(3);
        // Jumps to the decoded top tab without a scroll animation.
        indicatorViewPager.setCurrentItem(index, false);
    }
}
