/*
 * Shows the user's auction participation in two tabs, one in progress and one ended, each a
 * ParticipateFragment built from the liveId and auctionType extras. The static getInstance starts
 * the screen with those extras. onCreate requires a logged-in user; otherwise it starts login and
 * finishes before any tab is built. When logged in, initDatas fills the fragment and title lists
 * in matching order, and initTab hands both to TopRedCornerTabUtils.
 */
package com.belrorel.souge.ui.loftauction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.base.BaseFragment;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.loftauction.fragment.ParticipateFragment;
import com.belrorel.souge.ui.loftauction.utils.TopRedCornerTabUtils;
import com.belrorel.souge.utils.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class MyParticipateActivity extends BaseActivity {
    TabLayout tablayout;
    ViewPager vpager;
    private List<BaseFragment> mFragments = new ArrayList<>();
    private TopRedCornerTabUtils mTabUtils;
    private List<String> titles = new ArrayList<>();
    private ParticipateFragment endingFragment;
    private ParticipateFragment auctionFragment;
    private String liveId;
    private int auctionType;


    /**
     * Starts this activity from the given context with liveId and auctionType as intent extras.
     */
    public static void getInstance(Context context,String liveId,int auctionType){
        Intent intent = new Intent(context, MyParticipateActivity.class);
        intent.putExtra("liveId",liveId);
        intent.putExtra("auctionType",auctionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setColor(this, Color.parseColor("#FFFFFF"),0);

        setContentView(R.layout.activity_my_participate);

        initView();
        setBackListener();
        setCustomTitle("我参与的");
        // finish() does not end onCreate. When logged out, login starts and onCreate returns
        // before the tabs below are built.
        if (!TaskManager.getInstance().isLogin()){
            TaskManager.getInstance().login();
            finish();
            return;
        }

        initDatas();
        initTab();

    }

    private void initView() {
        tablayout = findViewById(R.id.tablayout);
        vpager = findViewById(R.id.vpager);
    }

    private void initDatas() {
        liveId = getIntent().getStringExtra("liveId");
        // auctionType falls back to 0 when absent, and liveId is null if it was not supplied.
        auctionType = getIntent().getIntExtra("auctionType",0);
        auctionFragment = ParticipateFragment.getAuctionIngInstance(auctionType,liveId);
        endingFragment = ParticipateFragment.getEndInstance(auctionType,liveId);
        // Both lists are cleared before filling, so index 0 is always the in-progress fragment and
        // title and index 1 the ended ones, keeping fragments and titles paired by position.
        mFragments.clear();
        mFragments.add(auctionFragment);
        mFragments.add(endingFragment);

        titles.clear();
        titles.add("拍卖中");
        titles.add("已结束");
    }

    private void initTab() {
        // The tab-select callback is empty, so this screen does nothing extra when a tab is
        // selected.
        mTabUtils = new TopRedCornerTabUtils(this, tablayout, vpager, new TopRedCornerTabUtils.OnTabSelectListener() {
            @Override
            public void selectTab(int position) {
            }
        });
        mTabUtils.init(mFragments, titles);
    }


}
