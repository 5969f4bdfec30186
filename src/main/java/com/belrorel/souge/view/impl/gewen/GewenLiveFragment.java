/*
 * Shows a two-tab screen in which a fixed tab strip drives a swipeable pager. The pages come from
 * LiveTabIndicatorAdapter, and clicking a tab logs an analytics event keyed by the tab's position.
 * The layout is built lazily on first display through onCreateViewLazy, which then calls init.
 * showShareFragment is public and opens a share dialog for a fixed link.
 */
package com.belrorel.souge.view.impl.gewen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.view.impl.live.adapter.LiveTabIndicatorAdapter;
import com.belrorel.souge.view.impl.other.ShareLinkFragment;
import com.umeng.analytics.MobclickAgent;

public class GewenLiveFragment extends LazyFragment {

    /**
     * Used as the pager's offscreen page limit, so both tabs' pages are kept alive once created.
     */
    private int pageCount = 2;

    private IndicatorViewPager indicatorViewPager;

    /**
     * Indexed by the clicked tab position, so it needs one entry for every tab the adapter
     * supplies.
     */
    private static final String[] tabOnEvent = new String[]{"todaynews_live_association",
            "todaynews_live_loft"};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_gewen_live);

        init();
    }

    private void init() {
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                MobclickAgent.onEvent(getActivity(), tabOnEvent[position]);
                return false;
            }
        });
        SViewPager contentViewPager = (SViewPager) findViewById(R.id.viewpager);

        // Selected and unselected tabs differ only in colour, because both text sizes are 13.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#ffffff"),
                Color.parseColor("#D9483B")).setSize(13, 13));

        indicatorViewPager = new IndicatorViewPager(indicatorView, contentViewPager);

        // The child fragment manager keeps the tab pages nested inside this fragment's lifecycle.
        indicatorViewPager.setAdapter(new LiveTabIndicatorAdapter(getChildFragmentManager(), getActivity()));

        contentViewPager.setCanScroll(true);
        contentViewPager.setOffscreenPageLimit(pageCount);
    }

    public void showShareFragment() {
        Link link = new Link();
        link.shareUrl = "http://m.app.example/wap/live/competitionPage.html";
        link.title = "搜鸽天下";
        link.content = "搜鸽赛事直播";
        link.imgUrl = "http://m.app.example/images/zhibo.png";

        DialogFragment dialog = new ShareLinkFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", link);
        dialog.setArguments(args);

        // The dialog is added through the child manager under the tag "share_fragment", tying it
        // to this fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        dialog.show(ft, "share_fragment");
    }
}
