/*
 * Lazily built tab that lists lives from getLiveListNewVersion2 in a two-column grid and opens the
 * matching audience screen for each tapped card based on its status. Resume, tab selection and
 * pull-to-refresh all go through onRefresh, which turns load-more off and resets pageIndex to 0; a
 * load-more request increments pageIndex. Each request disposes the one before it, and the
 * response handler uses pageIndex to replace the list on page 0 or append to it on later pages.
 * Pull-to-refresh is turned off during a load-more and turned back on when the request completes
 * or fails.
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
import com.belrorel.souge.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveFollowFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Zero means the first page; the value only decides whether a response replaces or extends the
     * adapter data.
     */
    private int pageIndex = 0;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private LiveMultiAdapter liveMultiAdapter;

    /**
     * Holds the in-flight list request so a newer request or view teardown can cancel it.
     */
    private Disposable liveListDisposable;


    /**
     * Passed unchanged as the mode argument of every list request.
     */
    private int LiveShowModeEnum = 2;
    private boolean isOneOpen = true;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_follow);
        init();
        initAdapter();
        // Registers for tab selection, so each time this tab is selected the list refreshes.
        setOnFragmentSelectedListener(this);

    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.live_fragment_follow_SwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.live_fragment_follow_RecyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

    }

    private void initAdapter() {
        liveMultiAdapter = new LiveMultiAdapter(new ArrayList<>());
        recyclerView.setAdapter(liveMultiAdapter);
        liveMultiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Live live = (Live) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.multi_ly) {

                    // Cards with item type 1 do not open any screen.
                    if (live.getItemType() == 1) {
                        return;
                    }


                    // Statuses are checked one after another, and a status matching none of the
                    // four opens nothing. Live and offline streams open the live entrance by
                    // numeric id, while the LIVE_END branch passes the whole Live object.
                    if (live.liveStatusEnum.equals("LIVE_NOW")
                            || live.liveStatusEnum.equals("LIVE_OFFLINE")) {//"直播中"或者"主播已断开"
                        MobclickAgent.onEvent(getContext(), "home_live_entry_living");
                        ActivityUtil.startActivity(getActivity(), AudienceLiveEntranceActivity.class, Long.valueOf(live.id));
                    }
                    if (live.liveStatusEnum.equals("LIVE_ADVANCE")) {//预告
                        MobclickAgent.onEvent(getContext(), "home_live_entry_prelive");
                        ActivityUtil.startActivity(getActivity(), AudienceLivePreviewEntranceActivity.class, Long.valueOf(live.id));
                    }
                    if (live.liveStatusEnum.equals("LIVE_END")) {//已结束
                        ActivityUtil.startActivity(getActivity(), AudienceLiveFinishActivity.class, live);
                    }


                }
            }
        });
    }

    private void getLiveListNewVersion1() {
        // Cancels the previous request so a slower earlier response cannot overwrite a newer one,
        // for example when resume and tab selection both call onRefresh.
        if (liveListDisposable != null) {
            liveListDisposable.dispose();
        }
        liveListDisposable = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).
                getLiveListNewVersion2(TaskManager.getInstance().getUserKey(), LiveShowModeEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<Live>>>() {
                    @Override
                    public void onComplete() {
                        // Completion ends the refresh spinner and re-enables pull-to-refresh,
                        // which onLoadMoreRequested turned off.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error does not call onComplete, so the spinner and swipe state are
                        // reset here as well, and load-more is marked failed.
                        showNetworkError();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        liveMultiAdapter.setEnableLoadMore(true);
                        liveMultiAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Live>> liveListBaseBean) {
                        // A failed status installs the empty view and fails load-more; existing
                        // rows stay, so the empty view shows only if the list is already empty.
                        if (!"success".equals(liveListBaseBean.status)) {
                            View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                            TextView textView = emptyView.findViewById(R.id.text);
                            textView.setText("暂时还没有直播哦~");
                            liveMultiAdapter.setEmptyView(emptyView);
                            showToast(liveListBaseBean.errorTip);
                            liveMultiAdapter.setEnableLoadMore(true);
                            liveMultiAdapter.loadMoreFail();
                            return;
                        }

                        ArrayList<Live> liveArrayList = liveListBaseBean.value;
                        // An empty page ends load-more. On page 0 it also clears the old rows and
                        // shows the empty view; on later pages the existing rows stay.
                        if (liveArrayList.size() < 1) {
                            liveMultiAdapter.loadMoreEnd();
                            liveMultiAdapter.loadMoreEnd(true);
                            if (pageIndex == 0) {
                                liveMultiAdapter.clear();
                                View emptyView = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                TextView textView = emptyView.findViewById(R.id.text);
                                textView.setText("暂时还没有直播哦~");
                                liveMultiAdapter.setEmptyView(emptyView);
                            }
                            return;
                        }

                        liveMultiAdapter.loadMoreComplete();
                        // Page 0 replaces the data, so a refresh drops earlier pages, and later
                        // pages are appended. For example, two non-empty load-mores after a
                        // refresh leave three batches in the list.
                        if (pageIndex == 0) {
                            //如果是第一页，就重新添入
                            liveMultiAdapter.setNewData(liveArrayList);
                        } else {
                            liveMultiAdapter.addData(liveArrayList);
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Refreshes each time the lazily created view resumes, so returning to the screen reloads
        // page 0.
        onRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Disposing stops callbacks that would otherwise touch the views torn down here.
        if (liveListDisposable != null) {
            liveListDisposable.dispose();
        }
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so it cannot fire while page 0 is reloading.
        liveMultiAdapter.setEnableLoadMore(false);
        pageIndex = 0;
        getLiveListNewVersion1();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked until the request completes or fails, so a refresh cannot
        // reset pageIndex in the middle of a load.
        swipeRefreshLayout.setEnabled(false);
        pageIndex++;
        getLiveListNewVersion1();
    }
}
