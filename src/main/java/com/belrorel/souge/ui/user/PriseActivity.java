/*
 * Shows the likes the user has received as tabs from PriseIndicatorAdapter, linked to the pager
 * through IndicatorViewPager. onCreate binds the views, reads the UnReadMessage passed in the
 * intent's "data" extra, then builds the indicator and pager. When that message reports unread
 * likes, a badge is shown on the second tab, and a click on any tab hides it again.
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
import com.belrorel.souge.bean.user.UnReadMessage;
import com.belrorel.souge.ui.user.adapter.PriseIndicatorAdapter;
import com.belrorel.souge.widget.BadgeButton;

public class PriseActivity extends BaseActivity {

    FixedIndicatorView indicator;
    SViewPager sviewpager;
    private IndicatorViewPager indicatorViewPager;
    private PriseIndicatorAdapter indicatorAdapter;
    private UnReadMessage unReadMessage;
    private BadgeButton badgeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prise);
        setWhiteStatusBar();
        initView();
        setBackListener();
        setCustomTitle("收到的赞");
        // Read before init, which needs it; the launching intent must carry this "data" extra.
        unReadMessage = (UnReadMessage) getIntent().getExtras().get("data");
        init();
    }

    private void initView() {
        indicator = findViewById(R.id.indicator);
        sviewpager = findViewById(R.id.sviewpager);
    }
    private void init() {
        indicator.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // badgeButton is assigned later in init, but clicks can only arrive after init
                // returns, so it is set by then; a click on any tab, including the first, hides
                // the badge.
                badgeButton.setBadgeVisible(false);
                return false;
            }
        });
        //设置ViewPager
        indicatorViewPager = new IndicatorViewPager(indicator, sviewpager);

        //设置字体颜色变化，大小变化
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#D9483B"), Color.parseColor("#666666")).setSize(16, 16));
        //设置ViewPager页数
        sviewpager.setOffscreenPageLimit(2);
        indicatorAdapter = new PriseIndicatorAdapter(getSupportFragmentManager(), this);
        //设置IndicatorViewPager的Adapter
        indicatorViewPager.setAdapter(indicatorAdapter);

        // Fetched after setAdapter, which creates the item views; the cast requires the adapter to
        // make the view at index 1 a BadgeButton.
        badgeButton = (BadgeButton)indicator.getItemView(1);
        //如果有未读数量时设置进该控件
        if (unReadMessage.newsThumbUnReadMessageNum != 0){
            badgeButton.setBadgeVisible(true);//显示新消息
        }
    }
}
