/*
 * Shows live sessions in a two-column, pull-to-refresh grid and opens a different screen for each
 * tapped item depending on its mode and status. Resuming or selecting the fragment, and pulling
 * down, call onRefresh, which resets pageIndex to 0. Scrolling to the end calls
 * onLoadMoreRequested, which increments it. Both then run the same list request, whose observer
 * replaces the adapter data when pageIndex is 0 and appends it otherwise. Load-more is disabled
 * during a refresh and pull-to-refresh during a page load. A button on some items sends a separate
 * reminder request and marks that row.
 */
package com.belrorel.souge.ui.live.fragment.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveMultiAdapter;
import com.belrorel.souge.ui.live.audience.AudienceLiveEntranceActivity;
import com.belrorel.souge.ui.live.audience.AudienceLiveFinishActivity;
import com.belrorel.souge.ui.live.audience.AudienceLivePreviewEntranceActivity;
import com.belrorel.souge.ui.loftauction.LoftAuctionSubjectActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ToastUtil;
import com.belrorel.souge.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 直播页
 */
public class LivetNewFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Compared with each Live's getLiveModeEnum(); items whose mode equals LIVE_MODE_GONGPENG get
     * item type 3 on load and their own tap handling.
     */
    public static final String LIVE_MODE_COMMON = "LIVE_MODE_COMMON";//普通拍卖模式
    public static final String LIVE_MODE_GONGPENG = "LIVE_MODE_GONGPENG";
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 0 means the next response replaces the list, and any higher value means it is appended;
     * onRefresh resets it and onLoadMoreRequested increments it.
     */
    private int pageIndex = 0;

    private RecyclerView recyclerView;
    private LiveMultiAdapter liveMultiAdapter;
    /**
     * Sent unchanged with every list request; nothing in this class changes it.
     */
    private int LiveShowModeEnum = 1;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_live_new);
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.live_fragment_new_SwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.live_fragment_new_RecyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void initAdapter() {
        // Starts empty; the first response fills it through setNewData.
        liveMultiAdapter = new LiveMultiAdapter(new ArrayList<>());
        recyclerView.setAdapter(liveMultiAdapter);
        liveMultiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Item at the clicked adapter position; the cast relies on the adapter holding
                // only Live items, as the loaded lists do.
                Live currentClickItemInfo = (Live) adapter.getItem(i);
                switch (view.getId()) {
                    case R.id.multi_ly:
                        // Items of type 1 ignore a tap; loaded items are tagged 3 or 0, so they
                        // all pass this check.
                        if (currentClickItemInfo.getItemType() != 1) {
                            // GONGPENG items go to the auction subject screen, keyed by id as a
                            // string, whatever their status.
                            if (LIVE_MODE_GONGPENG.equals(currentClickItemInfo.getLiveModeEnum())) {
                                //step1: 友盟统计
                                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "live_gongpeng_entry_advance");
                                //跳转到拍品界面
                                ActivityUtil.startActivity(getActivity(), LoftAuctionSubjectActivity.class, currentClickItemInfo.getId() + "");
                            } else {
                                // The status checks are separate ifs, but each compares against a
                                // different value, so at most one screen opens; any other status
                                // does nothing.
                                if (currentClickItemInfo.liveStatusEnum.equals("LIVE_NOW") || currentClickItemInfo.liveStatusEnum.equals("LIVE_OFFLINE")) {
                                    MobclickAgent.onEvent(getContext(), "home_live_entry_living");
                                    ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class, currentClickItemInfo.id);
                                }
                                if (currentClickItemInfo.liveStatusEnum.equals("LIVE_ADVANCE")) {
                                    MobclickAgent.onEvent(getContext(), "home_live_entry_prelive");
                                    ActivityUtil.startActivity(getActivity(), AudienceLivePreviewEntranceActivity.class, currentClickItemInfo.id);
                                }
                                if (currentClickItemInfo.liveStatusEnum.equals("LIVE_END")) {
                                    // Unlike the other branches, this passes the whole Live item
                                    // rather than its id.
                                    ActivityUtil.startActivity(getActivity(), AudienceLiveFinishActivity.class, currentClickItemInfo);
                                }
                            }
                        }
                        break;
                    case R.id.multi_button:
                        // Only GONGPENG items react to the button; COMMON and any other mode fall
                        // through.
                        if (!LIVE_MODE_COMMON.equals(currentClickItemInfo.getLiveModeEnum())) {
                            if (LIVE_MODE_GONGPENG.equals(currentClickItemInfo.getLiveModeEnum())) {
                                if (TaskManager.getInstance().isLogin()) {
                                    //step1: 点击次数统计
                                    MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(), "home_gongpeng_live_remind");
                                    //请求预约
                                    updateAdavanceLiveRemind(String.valueOf(currentClickItemInfo.id), i);
                                } else {
                                    // A logged-out user is sent to login instead; nothing here
                                    // sends the reminder after login.
                                    TaskManager.getInstance().login();
                                }
                            }
                        }
                        break;


                }
            }
        });
    }

    /**
     * 更新拍品的预约提醒状态
     */
    private void updateAdavanceLiveRemind(String id, final int position) {
        // Builds the service on each call from the provider's instance 0, the same one the list
        // request uses.
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        liveService.updateAdavanceLiveRemind(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(base -> {
                    // On success the server's value is cast to String and shown as the toast text,
                    // and the row at the adapter position captured at click time is marked as
                    // reminded.
                    if ("success".equals(base.getStatus())) {
                        ToastUtil.show(TaskManager.getInstance().getCurrentContext(), "" + (String) base.value);
                        liveMultiAdapter.setLoftAuctionIsReminded(position);
                    } else {
                        ToastUtils.showShortToast(base.errorTip + "");
                    }
                }, throwable -> {
                    // A failed request surfaces only as a toast of the exception message; the row
                    // stays unmarked.
                    ToastUtil.show(TaskManager.getInstance().getCurrentContext(), throwable.getMessage() + "");
                });
    }


    private void getLiveListNewVersion1() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        // The request carries only the user key and LiveShowModeEnum; pageIndex is used only
        // locally, to choose between replacing and appending.
        liveService.getLiveListNewVersion3(TaskManager.getInstance().getUserKey(), LiveShowModeEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<ArrayList<Live>>>() {
                    @Override
                    public void onNext(BaseBean<ArrayList<Live>> baseResponse) {
                        // A non-success status shows the empty view and the error tip, then turns
                        // load-more back on in its failed state so scrolling can retry.
                        if (!"success".equals(baseResponse.status)) {
                            showEmptyView();
                            showToast(baseResponse.errorTip);
                            liveMultiAdapter.setEnableLoadMore(true);
                            liveMultiAdapter.loadMoreFail();
                            return;
                        }
                        ArrayList<Live> lives = baseResponse.value;
                        // An empty or null page ends paging with loadMoreEnd(true); on the first
                        // page the old items are cleared too, so a refresh that returns nothing
                        // shows the empty view instead of stale rows.
                        if (lives == null || lives.size() == 0) {
                            liveMultiAdapter.loadMoreEnd(true);
                            if (pageIndex == 0) {
                                liveMultiAdapter.clear();
                                showEmptyView();
                            }
                        } else {
                            // Sets each item's type from its mode, which the tap handler reads
                            // back: e.g. modes [COMMON, GONGPENG] become types [0, 3].
                            for (int i = 0; i < lives.size(); i++) {
                                if (LIVE_MODE_GONGPENG.equals(lives.get(i).getLiveModeEnum())) {
                                    lives.get(i).itemType = 3;
                                } else {
                                    lives.get(i).itemType = 0;
                                }
                            }
                            // pageIndex 0, set by onRefresh, replaces the data; after one
                            // load-more, pageIndex is 1 and the new items are appended after the
                            // first page.
                            if (pageIndex == 0) {
                                liveMultiAdapter.setNewData(lives);
                            } else {
                                liveMultiAdapter.addData(lives);
                            }
                            liveMultiAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava calls either onError or onComplete, not both, so the swipe reset
                        // done in onComplete is repeated here; without it the spinner would keep
                        // spinning and swipe would stay disabled after a failed load-more.
                        showNetworkError();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        liveMultiAdapter.setEnableLoadMore(true);
                        liveMultiAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Ends the refresh spinner and re-enables pull-to-refresh, which
                        // onLoadMoreRequested turned off.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    private void showEmptyView() {
        // Inflates a fresh view on each call and hands it to the adapter, replacing any earlier
        // empty view.
        View notLoadingView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
        TextView text = notLoadingView.findViewById(R.id.text);
        text.setText("暂时还没有直播哦~");
        liveMultiAdapter.setEmptyView(notLoadingView);
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Every resume reloads from the first page, dropping pages loaded by scrolling.
        onRefresh();
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so a scroll-triggered page cannot run while the first page
        // reloads; the observer's failure paths turn it back on.
        liveMultiAdapter.setEnableLoadMore(false);
        pageIndex = 0;
        getLiveListNewVersion1();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays disabled until the request finishes, so a refresh cannot reset
        // pageIndex mid-load; onComplete and onError enable it again.
        swipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getLiveListNewVersion1();
    }
}
