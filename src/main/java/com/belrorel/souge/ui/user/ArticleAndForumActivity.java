/*
 * Hosts two reply tabs in a swipe pager under a fixed indicator. A badge appears on the second tab
 * when the UnReadMessage passed in the intent reports unread article comments. onCreate reads that
 * extra before calling init(), because init() checks it. badgeButton is taken from the indicator
 * only after the adapter is attached.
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
import com.belrorel.souge.ui.user.adapter.ArticleAndForumIndicatorAdapter;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.widget.BadgeButton;

public class ArticleAndForumActivity extends BaseActivity {

    FixedIndicatorView indicator;
    SViewPager sviewpager;

    private BadgeButton badgeButton;

    /**
     * The order matters. Index 1 is the article tab, and its item view is the one cast to the
     * badge button.
     */
    private String tabNames[] = {"论坛回复", "文章回复"};

    private IndicatorViewPager indicatorViewPager;
    private ArticleAndForumIndicatorAdapter articleAndForumIndicatorAdapter;
    private UnReadMessage unReadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_and_forum);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        initView();
        setBackListener();
        setCustomTitle("收到的评论");

        Bundle bundle = getIntent().getExtras();
        unReadMessage = (UnReadMessage) bundle.get("data");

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
                // Clicking any tab, including the first, hides the badge. badgeButton is assigned
                // later in init(), but clicks can only arrive after init() has finished.
                badgeButton.setBadgeVisible(false);

                return false;
            }
        });

        indicatorViewPager = new IndicatorViewPager(indicator, sviewpager);
        indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(Color.parseColor("#D9483B"), Color.parseColor("#666666"))
                .setSize(16, 16));
        // With only two pages, a limit of 2 keeps both tab pages alive once they have been
        // created.
        sviewpager.setOffscreenPageLimit(2);
        articleAndForumIndicatorAdapter = new ArticleAndForumIndicatorAdapter(
                getSupportFragmentManager(), this, tabNames);
        indicatorViewPager.setAdapter(articleAndForumIndicatorAdapter);

        // The cast assumes the adapter builds the item view for index 1 as a BadgeButton.
        badgeButton = ((BadgeButton) indicator.getItemView(1));

        // Any nonzero unread count shows the badge. Zero leaves the badge as the view starts.
        if (unReadMessage.newsCommentUnReadMessageNum != 0)
            badgeButton.setBadgeVisible(true);
    }
}
