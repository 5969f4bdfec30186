/*
 * Serves four tabs for a competition detail screen. Each tab's name, background and fragment are
 * matched by index. All four fragments are built once in the constructor and reused for every page
 * request. updateUrl and updateCompitionName push new values into specific fragments by position,
 * so the order in initFragments must stay aligned with tabNames.
 */
package com.belrorel.souge.ui.gameLive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.ui.home.fragment.BonusLiveFragment;
import com.belrorel.souge.ui.home.fragment.PigeonClockLiveFragment;
import com.belrorel.souge.ui.home.fragment.SpecifyProjectFragment;

import java.util.ArrayList;
import java.util.List;

public class GameLiveDetailIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    /**
     * These arrays and the fragments list are read with the same position. tabBgs gives the first
     * tab a left-edge background and the last tab a right-edge background.
     */
    private String[] tabNames = {"鸽币直播", "鸽钟直播", "鸽币排名", "指定项目"};
    private int[] tabBgs = {R.drawable.tab_game_live_detail_bg_left,R.drawable.tab_game_live_detail_bg, R.drawable.tab_game_live_detail_bg, R.drawable.tab_game_live_detail_bg_right};
    private LayoutInflater layoutInflater;
    /**
     * Position 1 must hold the PigeonClockLiveFragment, and positions 0 and 2 must hold
     * BonusLiveFragment instances, because later code casts to those types by index.
     */
    private List<LazyFragment> fragments = new ArrayList();
    private String url;
    private long competitionId;
    private String competitionName;
    private int type;

    public GameLiveDetailIndicatorAdapter(FragmentManager fragmentManager, Context context, long competitionId, String competitionName, String url, int type) {
        super(fragmentManager);
        layoutInflater = LayoutInflater.from(context);
        // This default is kept unless a non-empty url is passed in on the line below.
        this.url = "http://www.racinglive.example";
        this.competitionId = competitionId;
        this.competitionName = competitionName;
        if (!TextUtils.isEmpty(url)) this.url = url;
        this.type = type;
        initFragments();
        // The clock fragment gets a url pushed to it only when a non-empty one was passed in.
        // Otherwise it is left without one.
        if (!TextUtils.isEmpty(url)) {
            PigeonClockLiveFragment pigeonClockLiveFragment = (PigeonClockLiveFragment) fragments.get(1);
            pigeonClockLiveFragment.updateUrl(url);
        }
    }

    private void initFragments() {
        // Both bonus tabs use the same factory and differ only in the second argument, 0 here and
        // 1 at position 2.
        fragments.add(BonusLiveFragment.getInstance(competitionId, 0, type));
        fragments.add(PigeonClockLiveFragment.getInstance());
        fragments.add(BonusLiveFragment.getInstance(competitionId, 1, type));
        fragments.add(SpecifyProjectFragment.getInstance(competitionId, type));
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tab_order_top, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(tabNames[position]);
        textView.setBackgroundResource(tabBgs[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns the instance created in initFragments, never a new one.
        return fragments.get(position);
    }

    /**
     * Unlike the constructor, this forwards the url to the clock fragment even when it is empty or
     * null.
     */
    public void updateUrl(String url) {
        this.url = url;
        PigeonClockLiveFragment pigeonClockLiveFragment = (PigeonClockLiveFragment) fragments.get(1);
        pigeonClockLiveFragment.updateUrl(url);
    }

    /**
     * Only the two BonusLiveFragment pages, positions 0 and 2, receive the new name.
     */
    public void updateCompitionName(String competitionName) {
        this.competitionName = competitionName;
        ((BonusLiveFragment)fragments.get(0)).updateCompitionName(this.competitionName);
        ((BonusLiveFragment)fragments.get(2)).updateCompitionName(this.competitionName);
    }
}
