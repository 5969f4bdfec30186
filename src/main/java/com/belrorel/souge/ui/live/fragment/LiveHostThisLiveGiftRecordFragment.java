/*
 * Pages a live's gift-sending records into a pull-to-refresh list with load-more. The live id
 * comes from the "data" long argument. pageIndex is shared state that picks which page to request:
 * refresh, resume and becoming visible reset it to 0, load-more increments it, and failures roll
 * it back. Page 0 replaces the list contents, later pages append to it, and an empty first page
 * shows a placeholder. Refresh and load-more each start by disabling the other gesture.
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
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.PigeonCoinOrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.live.adapter.LiveHostThisLiveGiftRecordAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveHostThisLiveGiftRecordFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_host_this_live_gift_record);
        // Bundle.getLong returns 0 when "data" is absent, so a missing argument requests records
        // for live id 0.
        liveId = getArguments().getLong("data");
        init();
        initAdapter();
        // No request is made here; the first load comes from onResumeLazy.
        pageIndex = 0;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Every resume reloads from the first page, so the list reflects gifts sent while the
        // fragment was away.
        pageIndex = 0;
        getLiveSendGiftRecordPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateViewLazy has built the adapter and views, and the
        // fetch callbacks use both, so nothing is requested until the adapter exists.
        if (isVisibleToUser && adapter != null) {
            pageIndex = 0;
            getLiveSendGiftRecordPage();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private LiveHostThisLiveGiftRecordAdapter adapter;

    private void initAdapter() {
        adapter = new LiveHostThisLiveGiftRecordAdapter(new ArrayList<PigeonCoinOrderRecord>());
        // The adapter calls onLoadMoreRequested when the list reaches its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xDF, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so that reaching the bottom cannot request a later page while
        // page 0 reloads. The list is also cleared before the request.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getLiveSendGiftRecordPage();
    }

    private int pageIndex = 0;

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off until onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        // The index is advanced before the request and restored if the request fails, so a retry
        // asks for the same page. For example, if page 2 fails, pageIndex returns to 1 and the
        // next load-more requests 2 again.
        pageIndex++;
        getLiveSendGiftRecordPage();
    }

    private long liveId;

    public void getLiveSendGiftRecordPage() {
        LiveService service = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);
        service.getLiveSendGiftRecordPage(TaskManager.getInstance().getUserKey(), liveId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<PigeonCoinOrderRecord>>>() {

                    @Override
                    public void onNext(BaseBean<NewPage<PigeonCoinOrderRecord>> newPageBaseBean) {
                        if ("success".equals(newPageBaseBean.status)) {
                            ArrayList<PigeonCoinOrderRecord> data = newPageBaseBean.value.getList();
                            // An empty page means there is nothing further to load, so load-more
                            // is ended.
                            if (data.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                // The placeholder is used only when the first page is empty; an
                                // empty later page just stops paging and keeps the rows already
                                // shown.
                                if (pageIndex == 0) {
                                    View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                                    TextView textView = (TextView) view.findViewById(R.id.text);
                                    textView.setText("还没有人给主播送礼物哦~");
                                    adapter.setEmptyView(view);
                                }
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 replaces the data, dropping rows from earlier loads, for
                                // example after a resume or a visibility reset. Later pages are
                                // appended after existing rows.
                                if (pageIndex == 0) {
                                    adapter.setNewData(data);
                                } else {
                                    adapter.addData(data);
                                }
                            }
                        } else {
                            // On a non-success status, the placeholder is installed, the server
                            // tip is shown as a toast, and load-more is marked failed. The index
                            // is rolled back but never below 0.
                            View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            TextView textView = (TextView) view.findViewById(R.id.text);
                            textView.setText("还没有人给主播送礼物哦~");
                            adapter.setEmptyView(view);
                            showToast(newPageBaseBean.errorTip);
                            adapter.loadMoreFail();
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // In RxJava, onComplete does not run after onError, so the spinner must be
                        // stopped and swipe re-enabled here as well.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after a normal finish to end the refresh spinner and restore swipe
                        // refresh, which onLoadMoreRequested had disabled.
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
