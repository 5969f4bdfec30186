/*
 * Shows the ranking-rule screen: it inflates a fixed layout, paints the status bar white, and sets
 * up the shared back button and the title "排行榜规则".
 */
package com.belrorel.souge.ui.live.rankingList;

import android.graphics.Color;
import android.os.Bundle;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.utils.BarUtils;

/**
 * 直播排行榜规则说明（排行榜页右上角“规则”）
 */
public class RankingRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_rule);
        BarUtils.setColor(this, Color.parseColor("#FFFFFF"), 0);
        setBackListener();
        setCustomTitle("排行榜规则");
    }
}
