/*
 * Hosts a tabbed pager of live-list pages with a red sliding bar and red or gray tab text. It
 * opens on the tab index passed under the intent's "data" extra and offers a share of the whole
 * list page. The tab indicator and the pager are bound through IndicatorViewPager, with
 * LiveTabIndicatorAdapter given the support fragment manager for the pages.
 */
package com.belrorel.souge.view.impl.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.view.impl.live.adapter.LiveTabIndicatorAdapter;
import com.belrorel.souge.view.impl.other.ShareLinkFragment;

public class LiveListActivity extends BaseActivity {

    private IndicatorViewPager indicatorViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        // The intent must carry an Integer under "data"; it selects the starting tab.
        int position = (Integer) getIntent().getExtras().get("data");
        setCustomTitle("搜鸽赛事直播");
        setBackListener();
        init(position);
    }

    private void init(int pos) {
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        SViewPager liveViewPager = (SViewPager) findViewById(R.id.viewpager);
        // Bar thickness 7, in the same red that the list fragments use for their refresh spinner.
        indicator.setScrollBar(new ColorBar(this, Color.rgb(223, 48, 49), 7));
        int colorSelect = getResources().getColor(android.R.color.holo_red_dark);
        int colorUnSelect = getResources().getColor(android.R.color.darker_gray);
        // Selected and unselected text are both size 16, so switching tabs changes only the color.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(colorSelect, colorUnSelect)
                .setSize(16, 16));
        indicatorViewPager = new IndicatorViewPager(indicator, liveViewPager);
        LiveTabIndicatorAdapter adapter = new LiveTabIndicatorAdapter(
                getSupportFragmentManager(), this);
        indicatorViewPager.setAdapter(adapter);
        liveViewPager.setCanScroll(true);
        // Keeps up to two pages on each side of the current one alive, so their loaded lists are
        // not rebuilt when the user switches tabs.
        liveViewPager.setOffscreenPageLimit(2);
        // Called after the adapter is set, so pos is resolved against the adapter's pages.
        liveViewPager.setCurrentItem(pos);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareFragment();
            }
        });
    }

    public void showShareFragment() {
        Link link = new Link();
        // A fixed list-page link, unlike LiveDetailActivity, which adds the competition id.
        link.shareUrl = "http://m.live-share.example/wap/live/competitionPage.html";
        link.title = "搜鸽天下";
        link.content = "搜鸽赛事直播";
        link.imgUrl = "http://m.live-share.example/images/zhibo.png";
        DialogFragment fragment = new ShareLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", link);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager().beginTransaction(), "share_fragment");
    }
}
