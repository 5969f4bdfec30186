/*
 * Shows a paged, pull-to-refresh list of live competitions that the fragment fetches itself once
 * its view is lazily created. onRefresh resets pageIndex to 0 and onLoadMoreRequested advances it.
 * Both then call loadPageOfCompetitions, whose observer replaces the list for page 0, appends for
 * later pages, and rolls pageIndex back when a request fails. While one gesture runs the other is
 * switched off (load-more during a refresh, the swipe during a load-more), and both are turned
 * back on when the request finishes. Tapping a row opens LiveDetailActivity with that row's
 * WebLive.
 */
package com.belrorel.souge.view.impl.live;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.WebLive;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.live.LiveParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.live.adapter.LiveAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssociationLiveFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Starts empty; its rows are replaced wholesale for page 0 and extended for later pages.
     */
    private LiveAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based page sent with each request. It moves up before a load-more and back down when
     * that page fails, so the next load-more asks for the same page again.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_association_fragment);
        // init must run before initAdapter, because initAdapter hands mRecyclerView to the adapter
        // and the field is null until init sets it.
        init();
        initAdapter();
        // The first page is requested here, so the list fills without the user swiping.
        loadPageOfCompetitions();
    }

    private void initAdapter() {
        adapter = new LiveAdapter(new ArrayList<WebLive>());
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its footer.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data at click time, so the position
                // matches the rows as shown after any refresh or append.
                WebLive live = ((WebLive) adapter.getData().get(position));
                ActivityUtil.startActivity(getActivity(), LiveDetailActivity.class, live);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(AssociationLiveFragment.this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so a footer request cannot change pageIndex while page 0 is
        // loading.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        loadPageOfCompetitions();
    }

    @Override
    public void onLoadMoreRequested() {
        // The swipe is disabled so a refresh cannot reset pageIndex in the middle of a load-more;
        // onComplete or onError enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        ++pageIndex;
        loadPageOfCompetitions();
    }

    /**
     * 协会直播
     */
    private void loadPageOfCompetitions() {
        // Sends a fixed 0 as the first argument, the current pageIndex and the user key from
        // TaskManager. The network call runs on the io scheduler and results arrive on the main
        // thread. The subscription is disposed at DESTROY_VIEW, so no callback touches views that
        // are already gone.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .loadPageOfCompetitions(0, pageIndex, TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onComplete() {
                        // Runs after onNext for both the success and the non-success status
                        // branch, so the refresh spinner and the loading dialog are cleared in
                        // either case.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Undoes the increment made for the failed page: if loading page 3 fails,
                        // pageIndex returns to 2 and the next load-more asks for 3 again. Page 0
                        // stays at 0.
                        if (pageIndex > 0) {
                            --pageIndex;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Switches load-more back on after a failed refresh and marks the page as
                        // failed in the footer so the user can trigger load-more again.
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a status of exactly "success" is treated as data. The value is then
                        // a map whose "list" entry LiveParser turns into WebLive items.
                        if (baseBean.getStatus().equals("success")) {
                            List<WebLive> content = LiveParser.parseLiveList
                                    (((Map) baseBean.getValue()).get("list"));
                            // An empty page ends paging. On page 0 it also installs the empty view
                            // with its message and clears the old rows, so a refresh that returns
                            // nothing leaves no stale items.
                            if (content.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View notDataView = View.inflate(
                                            TaskManager.getInstance().getCurrentContext(),
                                            R.layout.empty_page_center,
                                            null);
                                    ((TextView) notDataView.findViewById(R.id.text)).setText("没有相关内容");
                                    adapter.setEmptyView(notDataView);
                                    adapter.clear();
                                }
                            } else {
                                // Non-empty result: page 0 (the first load or a refresh) replaces
                                // the rows, and later pages are appended.
                                adapter.loadMoreComplete();
                                if (pageIndex == 0) {
                                    adapter.setNewData(content);
                                } else {
                                    adapter.addData(content);
                                }
                            }
                        } else {
                            // A non-success status is handled like a network error: the page is
                            // rolled back and the footer shows the failure state. The spinner and
                            // the dialog are cleared in onComplete.
                            showNetworkError();
                            if (pageIndex > 0) {
                                --pageIndex;
                            }
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog appears when the subscription starts; onComplete and
                        // onError dismiss it.
                        StyledDialog.buildLoading(getActivity(), "正在加载", true, false).show();
                    }
                });
    }

}
