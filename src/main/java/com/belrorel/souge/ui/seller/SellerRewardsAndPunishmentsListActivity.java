/*
 * Shows the rewards-and-punishments board as a tab strip bound to a pager, whose pages come from
 * TabSellerRewardsAndPunishmentsIndicatorAdapter, and adds a top-bar link to the rules page.
 * onCreate inflates the layout, binds the rule view in initView, sets the title and back handling,
 * wires the tabs in initFragment, and only then attaches the rule click listener, since
 * layoutTopbarRule is null until initView runs. Tab taps log an analytics event and nothing else,
 * and swiping between pages is turned off.
 */
package com.belrorel.souge.ui.seller;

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
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.seller.adapter.TabSellerRewardsAndPunishmentsIndicatorAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 奖惩榜页面
 */
public class SellerRewardsAndPunishmentsListActivity extends BaseActivity {

    TextView layoutTopbarRule;
    /**
     * 分类器
     */
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_rewards_and_punishments_list);
        initView();
        setBackListener();
        setCustomTitle("奖惩榜");
        initFragment();
        layoutTopbarRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules page in WebViewActivity through ActivityUtil, with this activity
                // as the launching context.
                ActivityUtil.startActivity(SellerRewardsAndPunishmentsListActivity.this,
                        WebViewActivity.class, "http://m.app.example/help/honorRules.html ");
            }
        });
    }

    private void initView() {
        layoutTopbarRule = findViewById(R.id.layout_topbar_rule);
    }

    private void initFragment () {
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {

                // Positions 0, 1 and 2 each log their own analytics event; any other position logs
                // nothing.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_repulist_bad");
                        break;
                    case 1:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_repulist_good");
                        break;
                    case 2:
                        MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "weibo_repulist_close");
                        break;
                    default:
                        break;


                }

                // Returning false leaves the click unconsumed, so the indicator still switches to
                // the tapped tab.
                return false;
            }
        });
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_red));


        // Selected and unselected sizes are equal, so on selection the transition changes only the
        // color, between dark red and gray.
        float unSelectSize = 16;
        float selectSize = 16;

        int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = getResources().getColor(R.color.s_text_gray);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));


        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new TabSellerRewardsAndPunishmentsIndicatorAdapter(getSupportFragmentManager(), this));
        // Keeps up to two pages on each side of the current one created, so switching tabs does
        // not rebuild nearby fragments.
        viewPager.setOffscreenPageLimit(2);

        // With swiping off, the page changes only through taps on the indicator.
        viewPager.setCanScroll(false);
    }
}
