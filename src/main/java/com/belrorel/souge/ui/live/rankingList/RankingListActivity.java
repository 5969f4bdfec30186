/*
 * Hosts a swipeable ranking screen whose tabs and pages come from RankingListIndicatorAdapter,
 * joined to the indicator strip through an IndicatorViewPager. onCreate inflates the layout and
 * applies status bar handling. It then binds views in initView, and only after that runs init,
 * which needs those views. init decides whether to show the scroll bar using the same login and
 * liveUserEnum test the adapter uses to choose between three tabs and one, and it logs an
 * analytics event per tab through tabOnEvent. The back button closes the screen and the rule
 * button opens RankingRuleActivity.
 */
package com.belrorel.souge.ui.live.rankingList;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.live.rankingList.adapter.RankingListIndicatorAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.AndroidWorkaround;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.ImmersedStatusbarUtils;
import com.umeng.analytics.MobclickAgent;

public class RankingListActivity extends BaseActivity implements View.OnClickListener {

    FixedIndicatorView rankingListIndicator;
    SViewPager rankingListViewPager;
    ImageView rankingListBack;
    TextView rankingListRule;

    /**
     * Tab labels passed to the adapter; their order must match the fragments it builds and the
     * event ids in tabOnEvent.
     */
    private String[] tabNames = {"土豪榜", "拍卖榜", "礼物榜"};
    private RankingListIndicatorAdapter rankingListIndicatorAdapter;
    private int nowSelectPage = 0;
    /**
     * Used as the off-screen page limit, so with three pages every fragment stays alive once it
     * has been created.
     */
    private static final int fragmentCount = 3;
    /**
     * Analytics event ids indexed by tab position; for example, a click on tab 1 logs the second
     * entry.
     */
    private String[] tabOnEvent = new String[]{"home_live_list_entry_rich", "home_live_list_entry_auction", "home_live_list_entry_gift"};
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        //状态栏处理，需在setContentView之后调用。
        ImmersedStatusbarUtils.initAfterSetContentView(this, (LinearLayout) findViewById(R.id.ranking_list_ly));
        initView();
        BarUtils.setTranslucentForCoordinatorLayout(this, 0);
        init();
    }

    private void initView() {
        rankingListIndicator = findViewById(R.id.ranking_list_indicator);
        rankingListViewPager = findViewById(R.id.ranking_list_viewPager);

        rankingListBack = findViewById(R.id.ranking_list_back);
        rankingListRule = findViewById(R.id.ranking_list_rule);
        rankingListBack.setOnClickListener(this);
        rankingListRule.setOnClickListener(this);
    }

    private void init() {
        if (TaskManager.getInstance().isLogin()) {
            User userDto = TaskManager.getInstance().getUser();
            // The scroll bar is set only for a logged-in user whose liveUserEnum is non-empty and
            // not LIVE_USER_NO_PERMISSION, which is the same case in which the adapter shows all
            // tabs; otherwise a single tab is shown with no bar.
            if (!TextUtils.isEmpty(userDto.liveUserEnum) && !userDto.liveUserEnum.equals("LIVE_USER_NO_PERMISSION")) {
                rankingListIndicator.setScrollBar(new DrawableBar(this, R.mipmap.bg_scroll_bar_white_max));
            }
        }
        rankingListIndicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // position indexes tabOnEvent directly, so every tab the adapter can show needs an
                // entry here.
                MobclickAgent.onEvent(RankingListActivity.this, tabOnEvent[position]);
                return false;
            }
        });

        indicatorViewPager = new IndicatorViewPager(rankingListIndicator, rankingListViewPager);
        rankingListIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#F6D8D4")).setSize(18f, 17f));
        rankingListViewPager.setOffscreenPageLimit(fragmentCount);
        rankingListIndicatorAdapter = new RankingListIndicatorAdapter(getSupportFragmentManager(), this, tabNames);
        indicatorViewPager.setAdapter(rankingListIndicatorAdapter);
        // The first tab is displayed without any click, so its event is logged here once at
        // startup.
        MobclickAgent.onEvent(this, tabOnEvent[0]);
    }

    @Override
    protected void onDestroy() {
        nowSelectPage = 0;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and applies the navigation bar workaround to the content view, but
        // only on devices that report a navigation bar.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ranking_list_back:
                finish();
                break;
            case R.id.ranking_list_rule:
                // 排行榜规则界面
                MobclickAgent.onEvent(this, "home_live_list_entry_rule");
                ActivityUtil.startActivity(RankingListActivity.this, RankingRuleActivity.class);
                break;
        }
    }
}
