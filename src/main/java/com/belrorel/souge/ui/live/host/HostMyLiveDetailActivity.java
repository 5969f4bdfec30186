/*
 * Shows one finished live session passed in the intent extra "data": its title, start time, coin
 * total and sale total at the top, then a two-page tab pager whose adapter gets the session id
 * before it builds the pages. Tapping a tab bolds its label and unbolds the previously selected
 * one, while the scroll bar and colour transition come from the indicator library.
 */
package com.belrorel.souge.ui.live.host;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.ui.live.adapter.LiveHostMyLiveDetailIndicatorAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

/**
 * 主播一场已结束直播的详情：标题、时间、鸽币与成交金额，下面分“礼物记录”“拍卖鸽记录”两页。
 * 由“我的直播-已结束”列表打开，"data" 为该场 Live。
 */
public class HostMyLiveDetailActivity extends BaseActivity {

    private Live live;
    private FixedIndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_my_live_detail);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("直播详情");
        // May be null if the extra is missing; init then leaves the header texts as laid out and
        // passes id 0 to the adapter.
        live = (Live) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        TextView title = findViewById(R.id.title);
        TextView date = findViewById(R.id.date);
        TextView gebi = findViewById(R.id.gebi);
        TextView money = findViewById(R.id.money);
        if (live != null) {
            title.setText(live.title);
            // createTime is treated as epoch milliseconds and shown as month, day, hour and
            // minute.
            date.setText(TimeUtils.millis2String(live.createTime, "MM月dd日 HH:mm"));
            gebi.setText(String.valueOf(live.totalPigeonCoin));
            money.setText(MoneyLongToString.convertWithYWithoutPoint(live.totalPrice));
        }

        SViewPager viewPager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.tab_indicator);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                TextView textView = (TextView) indicatorView.getItemView(position);
                // Only the tapped and previously selected labels change weight; pre is
                // null-checked because the previous index may have no view.
                TextView pre = (TextView) indicatorView.getItemView(indicatorView.getPreSelectItem());
                textView.getPaint().setFakeBoldText(true);
                if (pre != null) {
                    pre.getPaint().setFakeBoldText(false);
                }
                return false;
            }
        });
        indicatorView.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));
        // Selected tab text is red, unselected grey.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#DF3031"), Color.parseColor("#666666")));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        LiveHostMyLiveDetailIndicatorAdapter adapter = new LiveHostMyLiveDetailIndicatorAdapter(getSupportFragmentManager(), this);
        // 页面建立前设置，两页都按这场直播查询
        adapter.setLiveID(live == null ? 0 : live.id);
        indicatorViewPager.setAdapter(adapter);
        viewPager.setCanScroll(true);
        // A limit of 2 keeps both pages alive once built, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }
}
