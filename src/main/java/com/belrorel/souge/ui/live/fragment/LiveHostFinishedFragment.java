/*
 * Lists the host's lives for status code 3 in a pull-to-refresh list that loads more pages as it
 * scrolls. pageIndex is the zero-based page that was last requested. onRefresh resets it to 0,
 * load-more increments it, and a failed request rolls it back. Every refresh, resume or tab
 * selection reloads from page 0. Each request cancels the one before it, so only the latest page
 * is applied. Page 0 replaces the list and later pages are appended.
 */
package com.belrorel.souge.ui.live.fragment;

import android.app.Activity;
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
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.Live;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveHostFinishedAdapter;
import com.belrorel.souge.ui.live.host.HostMyLiveDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveHostFinishedFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, LazyFragment.IOnFragmentSelectedListener{

    /**
     * Zero-based number of the page last requested. It is decremented again when a later page
     * fails, so a retry asks for the same page.
     */
    private int pageIndex = 0;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LiveHostFinishedAdapter adapter;
    /**
     * The single in-flight page request. It is replaced on each call and cancelled when the view
     * is destroyed.
     */
    private Disposable mDisposable;

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Cancelling stops callbacks from touching the adapter and refresh layout after the view
        // is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_host_finished);
        init();
        initAdapter();
        pageIndex = 0;
        setOnFragmentSelectedListener(this);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloading on resume and on tab selection keeps the list current after the host returns
        // from a detail screen or switches tabs.
        onRefresh();
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    private void initAdapter() {
        adapter = new LiveHostFinishedAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Live live = (Live) baseQuickAdapter.getItem(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), HostMyLiveDetailActivity.class, live);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Does nothing until initAdapter has run, since both lifecycle callbacks can call this.
        if (adapter != null) {
            // Load-more is turned off during a reload so a scroll cannot request page 1 before
            // page 0 has arrived.
            adapter.setEnableLoadMore(false);
            pageIndex = 0;
            adapter.clear();
            getLivePageByLiveStatus();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while a later page loads. onComplete or onError turns it
        // back on.
        mSwipeRefreshLayout.setEnabled(false);
        ++pageIndex;
        getLivePageByLiveStatus();
    }

    public void getLivePageByLiveStatus() {
        // Cancels an earlier request still in flight, so a stale response cannot overwrite the
        // page requested now.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Requests page pageIndex of the user's lives with status code 3. Retrofit emits one
        // response and then completes, so onComplete follows onNext.
        mDisposable = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLivePageByLiveStatus(TaskManager.getInstance().getUserKey(), 3, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<Live>>>() {
                    @Override
                    public void onNext(BaseBean<NewPage<Live>> getLiveHostListBaseBean) {
                        if ("success".equals(getLiveHostListBaseBean.status)) {
                            ArrayList<Live> items = getLiveHostListBaseBean.value.getList();
                            // An empty page ends load-more. On page 0 it also sets the empty view
                            // reading "no lives yet".
                            if (items.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    View view = View.inflate(getApplicationContext(), R.layout.empty_page_top, null);
                                    ((TextView) view.findViewById(R.id.text)).setText("还没有直播哦");
                                    adapter.setEmptyView(view);
                                }
                                return;
                            }
                            // Page 0 replaces all rows, covering both a pull-to-refresh and a
                            // resume. Later pages are appended.
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                adapter.setNewData(items);
                            } else {
                                adapter.addData(items);
                            }
                        } else {
                            View view = View.inflate(getApplicationContext(), R.layout.empty_page_top, null);
                            ((TextView) view.findViewById(R.id.text)).setText("还没有直播哦");
                            adapter.setEmptyView(view);
                            showToast(getLiveHostListBaseBean.errorTip);
                            // A failed page after the first is rolled back and marked failed, so
                            // the adapter can retry the same page. A failed page 0 keeps pageIndex
                            // at 0.
                            if (pageIndex > 0) {
                                --pageIndex;
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Example: pages 0 and 1 are loaded, load-more asks for page 2, and the
                        // network fails. pageIndex goes back to 1, so the next load-more asks for
                        // page 2 again.
                        if (pageIndex > 0) {
                            --pageIndex;
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after every successful response, including an empty page, and stops
                        // the refresh spinner and re-enables pull-to-refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }
}
