/*
 * Shows a pull-to-refresh, paged list of lives for the host and opens the host entrance screen
 * when one is tapped. Every fetch goes through getLivePageByLiveStatus, which reads the shared
 * pageIndex. Resume and pull-to-refresh reset it to 0, and that first page replaces the list.
 * Load-more increments it, and that page is appended. One request at a time is kept in mDisposable
 * and disposed before the next starts or when the view is destroyed, and a failed request steps
 * pageIndex back so the same page is asked for again.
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
import com.belrorel.souge.ui.live.adapter.LiveHostPreviewAdapter;
import com.belrorel.souge.ui.live.host.HostLiveEntranceActivity;
import com.belrorel.souge.utils.ActivityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveHostPreviewFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LiveHostPreviewAdapter adapter;
    /**
     * Zero-based page sent to the server; 0 means the response replaces the list, and any higher
     * value means it is appended.
     */
    private int pageIndex = 0;
    /**
     * The single in-flight request; starting a new fetch disposes it, so a refresh cancels a
     * pending load-more and the reverse.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_live_host_preview);

        // init must run first, because initAdapter attaches the adapter to the RecyclerView that
        // init looks up.
        init();
        initAdapter();
        pageIndex = 0;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Fetches the first page on every resume. With pageIndex at 0, onNext
        // replaces the list instead of appending to it.
        pageIndex = 0;
        getLivePageByLiveStatus();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Disposing stops the callbacks, which would otherwise update views that no longer exist.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void initAdapter() {
        adapter = new LiveHostPreviewAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Live data = (Live) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("data", data.id);
                bundle.putBoolean("boolean", true);
                // The target screen gets the live id under "data" and true under "boolean"; the
                // launch context comes from TaskManager and is cast to Activity, so it must be one
                // when an item is tapped.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), HostLiveEntranceActivity.class, bundle);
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
        // Load-more is switched off while the rows are cleared and page 0 is fetched again.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getLivePageByLiveStatus();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays disabled until onComplete or onError re-enables it, so a refresh
        // cannot reset pageIndex while a later page is loading.
        mSwipeRefreshLayout.setEnabled(false);
        // Incremented before the request; if page 1 fails, the failure paths set pageIndex back to
        // 0 and the next load-more asks for page 1 again.
        pageIndex++;
        getLivePageByLiveStatus();
    }

    public void getLivePageByLiveStatus() {
        LiveService liveService = RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class);

        Observable<BaseBean<NewPage<Live>>> baseBeanObservable = liveService.getLivePageByLiveStatus(TaskManager.getInstance().getUserKey(), 1, pageIndex);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // adapter and refresh layout are touched.
        mDisposable = baseBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<Live>>>() {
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
                    public void onNext(BaseBean<NewPage<Live>> value) {
                        if ("success".equals(value.status)) {
                            ArrayList<Live> newList = value.value.getList();
                            // An empty page ends loading and returns before loadMoreComplete; the
                            // empty view is set only for page 0, so an empty later page leaves
                            // earlier rows in place.
                            if (newList.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                if (pageIndex == 0) {
                                    View inflate = View.inflate(getApplicationContext(), R.layout.empty_page_top, null);
                                    ((TextView) inflate.findViewById(R.id.text)).setText("还没有预直播哦");
                                    adapter.setEmptyView(inflate);
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces rows left from an earlier load, and later pages are
                            // appended.
                            if (pageIndex == 0) {
                                adapter.setNewData(newList);
                            } else {
                                adapter.addData(newList);
                            }
                        } else {
                            // A non-success status sets the empty view and toasts the server's
                            // errorTip; on a later page it also rolls back pageIndex and marks
                            // load-more failed so it can be retried.
                            View inflate = View.inflate(getApplicationContext(), R.layout.empty_page_top, null);
                            ((TextView) inflate.findViewById(R.id.text)).setText("还没有预直播哦");
                            adapter.setEmptyView(inflate);
                            showToast(value.errorTip);
                            if (pageIndex > 0) {
                                pageIndex--;
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // onComplete is not called after onError, so the refresh indicator is
                        // stopped and pull-to-refresh re-enabled here.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Steps back past the page that failed, never going below 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                    }

                });
    }
}
