/*
 * Shows the gift records for one live session as a paged list that supports pull-to-refresh and
 * scroll-to-load-more. The live id comes from the fragment arguments. Each fetch sends that id,
 * the user key and the current pageIndex. The observer either replaces the list for page 0 or
 * appends to it for later pages. A refresh resets pageIndex to 0 and a load-more increments it; a
 * failed or rejected page steps it back so the same page is asked for again. Each gesture is
 * switched off while the other runs.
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
import com.belrorel.souge.ui.live.adapter.HostMyLiveDetailGiftItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HostMyLiveDetailGiftFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private HostMyLiveDetailGiftItemAdapter adapter;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Zero-based page the next request will ask for; the fetch reads it directly, so it must be
     * set before calling getLiveGiftItemPageByLiveId.
     */
    private int pageIndex = 0;
    private long liveId;

    /**
     * Collects every in-flight request so they can all be cancelled together when the view is
     * destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_host_my_live_detail_gift);

        // The caller must supply arguments with the live id under "data"; Bundle.getLong yields 0
        // when that key is absent.
        liveId = getArguments().getLong("data");
        // init must run first, because initAdapter hands mRecyclerView to the adapter for
        // load-more and would pass null otherwise.
        init();
        initAdapter();
        // Starting at page 0 lets onResumeLazy issue the first fetch for a freshly created view.
        pageIndex = 0;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Requests page 0 on resume while no later page has been loaded.
        if (pageIndex == 0) {
            getLiveGiftItemPageByLiveId();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // clear cancels pending requests so their callbacks cannot touch views that are gone, and
        // leaves the container usable if the view is built again.
        disposables.clear();
        super.onDestroyViewLazy();
    }

    private void initAdapter() {
        adapter = new HostMyLiveDetailGiftItemAdapter(new ArrayList<PigeonCoinOrderRecord>());
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0xdf, 0x30, 0x31));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so a later-page request cannot run alongside
        // the page 0 reload.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        // Empties the list at once; the page 0 response then fills it through setNewData.
        adapter.clear();
        getLiveGiftItemPageByLiveId();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays blocked until the request ends, when onComplete or onError enables
        // it again.
        mSwipeRefreshLayout.setEnabled(false);
        // Example: with pages 0 and 1 shown, this asks for page 2; if that fails, onError returns
        // pageIndex to 1, so the next scroll asks for page 2 again.
        pageIndex++;
        getLiveGiftItemPageByLiveId();

    }

    public void getLiveGiftItemPageByLiveId() {
        disposables.add(RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveGiftItemPageByLiveId(TaskManager.getInstance().getUserKey(), liveId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<PigeonCoinOrderRecord>>>() {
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
                    public void onError(Throwable e) {
                        showNetworkError();
                        // The guard keeps the index from going below 0 when the first page fails.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Puts the load-more footer into its failed state so the user can retry.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<PigeonCoinOrderRecord>> response) {
                        // Comparing from the constant sends a null status to the else branch
                        // instead of throwing.
                        if ("success".equals(response.status)) {
                            ArrayList<PigeonCoinOrderRecord> record = response.value.getList();

                            // An empty page means there is no more data. Only on page 0 does it
                            // also mean the session has no gifts, so only then is the empty view
                            // set.
                            if (record.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    View view = View.inflate(getApplicationContext(), R.layout.empty_page_center, null);
                                    TextView textView = view.findViewById(R.id.text);
                                    textView.setText("还没有人给主播送礼物哦~");
                                    adapter.setEmptyView(view);
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            if (pageIndex == 0) {
                                // Page 0 replaces the data, so a refresh never keeps old rows;
                                // later pages are appended.
                                adapter.setNewData(record);
                            } else {
                                adapter.addData(record);
                            }
                        } else {
                            View view = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                            TextView textView = view.findViewById(R.id.text);
                            textView.setText("还没有人给主播送礼物哦~");
                            adapter.setEmptyView(view);

                            showToast(response.errorTip);
                            // A rejected page is undone like a network failure, so the next
                            // load-more repeats the same page.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }

                    }
                }));
    }
}
