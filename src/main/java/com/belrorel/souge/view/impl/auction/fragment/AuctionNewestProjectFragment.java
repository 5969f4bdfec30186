/*
 * Shows the newest auction projects as a pull-to-refresh list that loads more pages as the user
 * scrolls. Each page is fetched through the auction Retrofit service on an RxJava io thread, and
 * the result is handled on the main thread. The view is built lazily: onCreateViewLazy binds the
 * views, then builds the adapter, because initAdapter needs the RecyclerView, then requests page
 * 0. Refresh, load-more and the request's error handler share pageIndex, which onNext reads to
 * choose between replacing and appending rows. The latest subscription is kept in mPageRequest so
 * that refresh and view teardown can dispose it.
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
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionNewestProjectFragment
        extends LazyFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, LazyFragment.IOnFragmentSelectedListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AuctionProjectItemAdapter adapter;
    /**
     * Zero-based index of the page last requested. Refresh sets it to 0, load-more raises it by
     * one, and a failed request lowers it again, never below 0.
     */
    private int pageIndex = 0;
    /**
     * Subscription of the most recent page request, assigned by getNewestProjectPage and disposed
     * by cancelPageRequest.
     */
    private Disposable mPageRequest;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_auction_newest_project);

        init();
        initAdapter();

        pageIndex = 0;
        getNewestProjectPage(pageIndex);
        // Registered after the first load, so each later selection of this fragment reloads from
        // page 0 through onRefresh.
        setOnFragmentSelectedListener(this);
    }

    @Override
    public void onFragmentSelected() {
        onRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        // Disposing before the views are torn down keeps a late response from reaching the swipe
        // layout and the adapter.
        cancelPageRequest();
        super.onDestroyViewLazy();
    }

    /**
     * Dismisses the loading dialog here because a disposed request no longer reaches onComplete or
     * onError, which otherwise close it. A missing or already finished request is left alone.
     */
    private void cancelPageRequest() {
        if (mPageRequest != null && !mPageRequest.isDisposed()) {
            mPageRequest.dispose();
            StyledDialog.dismissLoading();
        }
    }

    private void initAdapter() {
        adapter = new AuctionProjectItemAdapter(R.layout.item_auction_project, new ArrayList<>());
        // Binding the load-more listener to the RecyclerView lets the adapter call
        // onLoadMoreRequested when the end of the list comes into view.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The cast holds because onNext only fills this adapter with AuctionProject rows.
                // The clicked bean is handed to the detail activity.
                AuctionProject rowsBean = (AuctionProject) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), AuctionBuyerAuctioningDetailActivity.class, rowsBean);
            }
        });

    }


    private void init() {
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

    }


    @Override
    public void onRefresh() {
        // Load-more is switched off first so it cannot fire during the reload and raise pageIndex
        // past 0. The in-flight request is disposed so an older page cannot land in the cleared
        // list.
        adapter.setEnableLoadMore(false);
        cancelPageRequest();
        pageIndex = 0;
        adapter.clear();
        getNewestProjectPage(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // The swipe layout stays disabled until the request completes or fails, so a refresh
        // cannot reset pageIndex midway.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // Analytics events mark reaching index 2, 5 and 10, which are the third, sixth and
        // eleventh pages. For example, the second load-more moves pageIndex from 1 to 2 and sends
        // the first event.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
        }
        if (pageIndex == 10) {
            MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
        }
        getNewestProjectPage(pageIndex);
    }

    /**
     * 最新拍卖
     */
    public void getNewestProjectPage(long pageIndex) {
        mPageRequest = RetrofitProvider
                .provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getNewestProjectPage(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NewPage<AuctionProject>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        //准备请求网络
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();

                    }

                    @Override
                    public void onComplete() {
                        //完结
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }


                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // loadMoreFail puts the adapter's load-more footer into its failed state.
                        adapter.loadMoreFail();
                        // Stepping back makes the next load-more retry the failed page. A failure
                        // at page 3 leaves pageIndex at 2, so the next scroll asks for page 3
                        // again.
                        if (AuctionNewestProjectFragment.this.pageIndex > 0) {
                            AuctionNewestProjectFragment.this.pageIndex--;
                        }
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(NewPage<AuctionProject> tBaseBean) {
                        ArrayList<AuctionProject> rows = tBaseBean.getList();
                        //解析服务器返回的数据
                        if (rows.size() < 1) {
                            adapter.loadMoreEnd();
                            // The second call, with true, leaves the end-of-list footer hidden.
                            adapter.loadMoreEnd(true);
                            if (AuctionNewestProjectFragment.this.pageIndex == 0) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                            }

                            return;
                        } else {
                            adapter.loadMoreComplete();
                            // Page 0 replaces the adapter data, so a refresh result is shown on
                            // its own. Later pages are appended.
                            if (AuctionNewestProjectFragment.this.pageIndex == 0) {
                                adapter.setNewData(rows);
                            } else {
                                adapter.addData(rows);
                            }

                        }
                    }
                });
    }

}
