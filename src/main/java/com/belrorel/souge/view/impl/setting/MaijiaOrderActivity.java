/*
 * Opens an order screen with fixed tabs that cannot be swiped, choosing the start tab and an
 * adapter argument from one numeric extra. onCreate splits the "index" extra into two values. init
 * then wires the indicator, the pager and MaijiaOrderTabIndicatorAdapter together, logs clicks on
 * one tab for analytics, and selects the start tab. Other code can reach the pager through
 * getIndicatorViewPager.
 */
package com.belrorel.souge.view.impl.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.view.impl.setting.adapter.MaijiaOrderTabIndicatorAdapter;
import com.umeng.analytics.MobclickAgent;

public class MaijiaOrderActivity extends BaseActivity {

    private IndicatorViewPager indicatorViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setWhiteStatusBar();
        int type = 0;
        int position = 0;
        Bundle bundle = getIntent().getExtras();
        int changeTypeValue =0;
        if(bundle != null){

            // The tens digit picks the tab to open and the units digit goes to the adapter. For
            // example, 23 gives tab 2 and position 3, and 3 gives tab 0 and position 3. With no
            // extras both stay 0.
            changeTypeValue = (int)bundle.get("index");
            type = changeTypeValue / 10;
            position = changeTypeValue % 10;

        }

        init(type,position);
    }

    private void init(int type, int position) {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackBtnClick();
            }
        });
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) this
                .findViewById(R.id.tab_indicator);
        fixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                // Only the tab at index 3 sends an analytics event; returning false reports the
                // click as not handled here.
                if(position == 3) {
                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "me_buyer_myorder_eval");
                }
                return false;
            }
        });
        SViewPager viewPager = (SViewPager) this
                .findViewById(R.id.viewpager);
        int selectColor = Color.parseColor("#FFFFFF");
        int unSelectColor = Color.parseColor("#D9483B");
        // Tab text moves between the two colors on selection while its size stays 12 in both
        // states.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,  unSelectColor).setSize(12, 12));
        indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new MaijiaOrderTabIndicatorAdapter(getSupportFragmentManager(),this,position));
        // With swiping disabled, pages change only through the tabs or setCurrentItem.
        viewPager.setCanScroll(false);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // these tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        // Passing false jumps straight to the start tab without a scroll animation.
        indicatorViewPager.setCurrentItem(type, false);
    }

    public IndicatorViewPager getIndicatorViewPager() {
        return indicatorViewPager;
    }
}
