/*
 * Shows the users who sent gifts during one live, picked by the "data" argument, with
 * pull-to-refresh and no paging. getLiveSendGiftUserList fetches the whole list, and each success
 * replaces the adapter's rows. An empty list or a non-success status shows a centered empty view
 * instead. A fetch starts on resume, on pull-to-refresh, and when the fragment becomes visible
 * after its adapter exists. Each request is added to one CompositeDisposable, which is cleared
 * when the view is destroyed.
 */
package com.belrorel.souge.ui.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveHostThisLiveGiftContributionAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveHostThisLiveGiftContributionFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LiveHostThisLiveGiftContributionAdapter adapter;
    /**
     * Live id read from arguments when the view is created and sent with every fetch.
     */
    private long liveId;
    /**
     * Holds every request made while the view exists; clear disposes them and leaves the container
     * usable when the view is built again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_host_this_live_gift_contrbution);
        // Arguments are required; a missing "data" key yields 0.
        liveId = getArguments().getLong("data");
        init();
        initAdapter();
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    private void initAdapter() {
        adapter = new LiveHostThisLiveGiftContributionAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        // Cleared before the superclass tears the view down, so pending callbacks cannot reach the
        // destroyed list.
        disposables.clear();
        super.onDestroyViewLazy();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Each resume reloads through onRefresh, the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateViewLazy, while adapter and the refresh layout are
        // still null, so the fetch waits until the adapter exists.
        if (isVisibleToUser && adapter != null) {
            getLiveSendGiftUserList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // Load-more stays off because the whole list arrives in one response.
        adapter.setEnableLoadMore(false);
        getLiveSendGiftUserList();
    }

    private void getLiveSendGiftUserList() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);

        Observable<BaseBean<ArrayList<PigeonCoinOrderRecord>>> baseBeanObservable = liveService.getLiveSendGiftUserList(TaskManager.getInstance().getUserKey(), liveId);
        // Work runs on the IO scheduler, and results are handled on the main thread, where the
        // adapter is updated.
        disposables.add(baseBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<PigeonCoinOrderRecord>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<PigeonCoinOrderRecord>> value) {
                        if ("success".equals(value.status)) {
                            ArrayList<PigeonCoinOrderRecord> newList = value.value;
                            // An empty success still passes the empty list to setNewData, so rows
                            // from an earlier fetch are removed before the empty view is set.
                            if (newList.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                adapter.setNewData(newList);
                                View inflate = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                ((TextView) inflate.findViewById(R.id.text)).setText("还没有人给主播送礼物哦~");
                                adapter.setEmptyView(inflate);
                                return;
                            }
                            adapter.loadMoreComplete();
                            adapter.setNewData(newList);
                        } else {
                            // On a non-success status, the rows are cleared, the empty view is set
                            // and the server's errorTip is toasted.
                            adapter.setNewData(new ArrayList<>());
                            View inflate = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            ((TextView) inflate.findViewById(R.id.text)).setText("还没有人给主播送礼物哦~");
                            adapter.setEmptyView(inflate);
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not run after onError, so the refresh indicator is
                        // stopped here, and rows from the last success stay shown.
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                    }

                }));
    }
}
