/*
 * Lists auction projects from the service's getTodayEndProjectPage in a pull-to-refresh list that
 * loads more pages as the user scrolls. pageIndex is the shared cursor: creation and refresh start
 * at page 0, load-more advances it, and a failed request steps it back so the same page is
 * requested again. Refresh and load-more each disable the other until a request finishes. The
 * response handler replaces the rows for page 0 and appends them for later pages. Selecting the
 * fragment again reloads from page 0.
 */
package com.belrorel.souge.view.impl.auction.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerAuctioningDetailActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionProjectItemAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionEndedProjectFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, LazyFragment.IOnFragmentSelectedListener {

    private AuctionProjectItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based number of the last page requested, sent to the service as the page argument.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_ended_project);
        // init must run before initAdapter, because the adapter attaches its load-more listener to
        // the mRecyclerView that init binds.
        init();
        initAdapter();
        pageIndex = 0;
        getTodayEndProjectPage(pageIndex);
        // The listener is registered after the first load, so each later selection of this
        // fragment triggers a fresh onRefresh.
        setOnFragmentSelectedListener(this);
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    private void initAdapter() {
        adapter = new AuctionProjectItemAdapter(R.layout.item_auction_project, new ArrayList<AuctionProject>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens the auctioning detail screen and passes that row's project
                // along.
                AuctionProject item = (AuctionProject) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), AuctionBuyerAuctioningDetailActivity.class, item);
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
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Resetting the page and clearing the rows makes the page-0 reply replace the list rather
        // than append to it.
        pageIndex = 0;
        adapter.clear();
        getTodayEndProjectPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabling the swipe layout stops a pull-to-refresh from resetting pageIndex while this
        // page is loading; onComplete and onError turn it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        getTodayEndProjectPage(pageIndex);
    }


    /**
     * Fetches one page and shows a loading dialog when it starts. The dialog and the refresh
     * spinner are closed whether the request completes or fails.
     */
    public void getTodayEndProjectPage(long page) {
        AuctionService auctionService = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        auctionService.getTodayEndProjectPage(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<NewPage<AuctionProject>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Undoes the load-more increment: if loading page 3 fails, the index
                        // returns to 2, so the next scroll asks for page 3 again; a failure at
                        // page 0 leaves it at 0.
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(NewPage<AuctionProject> auctionProjects) {
                        ArrayList<AuctionProject> list = auctionProjects.getList();
                        // An empty page ends paging; on page 0 it also means there are no rows at
                        // all, so the empty view is shown.
                        if (list.size() < 1) {
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (pageIndex == 0) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }
                        } else {
                            adapter.loadMoreComplete();
                            // Page 0 replaces the rows and later pages are appended: pages 0 and 1
                            // of ten items each leave twenty rows.
                            if (pageIndex == 0) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        }
                    }
                });
    }

}
