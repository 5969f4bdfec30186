/*
 * Shows a paged, pull-to-refresh list of auction projects of type 1 from AuctionService, and opens
 * AuctionAuctioningDetailActivity for a tapped row. onCreate wires the views, builds the adapter
 * and requests page 0. onRefresh restarts from page 0, and onLoadMoreRequested asks for the next
 * page. Every request goes through getAuctionProjectsByType, whose observer uses pageIndex to
 * decide whether to replace or append rows, and steps the page back on failure. Refresh disables
 * load-more and load-more disables swiping, and the request's completion or error turns swiping
 * back on.
 */
package com.belrorel.souge.view.impl.auction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionProject;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.adapter.AuctionHistoryAuctioningItemAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AuctionAuctioningActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    // 服务器开始的页数： 0
    private int pageIndex = 0;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AuctionHistoryAuctioningItemAdapter adapter;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Clearing disposes any request still running, so its callbacks no longer touch this
        // activity's views after it is destroyed.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_auctioning);
        setBackListener();
        setCustomTitle("正在拍卖");
        // init must run first, because initAdapter attaches the load-more listener and the adapter
        // to the mRecyclerView that init looks up.
        init();
        // create the adapter
        initAdapter();
        pageIndex = 0;
        getAuctionProjectsByType(pageIndex);
    }

    /**
     * 初始化 适配器
     */
    private void initAdapter() {
        // create the adapter
        adapter = new AuctionHistoryAuctioningItemAdapter(
                R.layout.item_auction_history_auctioning, new ArrayList());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionProject subject = (AuctionProject) adapter.getItem(position);
                ActivityUtil.startActivity(AuctionAuctioningActivity.this, AuctionAuctioningDetailActivity.class, subject);
            }
        });
    }


    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // Load-more stays off while the first page reloads, and pageIndex goes back to 0 so onNext
        // replaces the rows through setNewData.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        adapter.clear();
        getAuctionProjectsByType(pageIndex);
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Swiping stays disabled until onComplete or onError turns it back on, so a refresh cannot
        // reset pageIndex while this page is still loading.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex = pageIndex + 1;
        getAuctionProjectsByType(pageIndex);
    }

    /**
     * 根据status 的不同类型不同的list
     *
     * @param page
     */
    public void getAuctionProjectsByType(long page) {
        AuctionService instance =
                RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        // Asks for type-1 projects on the given page with the current user's key; the request runs
        // on the io scheduler and its callbacks on the main thread.
        Observable<BaseBean<NewPage<AuctionProject>>> observable = instance.getAuctionProjectsByType(
                TaskManager.getInstance().getUserKey(),
                1,
                page);
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<NewPage<AuctionProject>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionAuctioningActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionProject>> response) {
                        if (response.getStatus().equals("success")) {
                            ArrayList<AuctionProject> subjects = response.getValue().getList();
                            // 如果最新的长度小于1，则不加载更多了
                            if (subjects.size() < 1) {
                                // An empty page ends load-more, and on page 0 the empty-list view
                                // is shown instead of rows.
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                // 如果当前页数为0（说明是第一条）,则显示默认的空信息布局
                                if (pageIndex == 0) {
                                    View vEmpty = View.inflate(AuctionAuctioningActivity.this,
                                            com.belrorel.souge.R.layout.view_listview_empty_view, null);
                                    adapter.setEmptyView(vEmpty);
                                }
                            } else {
                                adapter.loadMoreComplete();
                                // Page 0 (at start or after a refresh) replaces the list; later
                                // pages are appended.
                                if (pageIndex == 0) {
                                    adapter.setNewData(subjects);
                                } else {
                                    adapter.addData(subjects);
                                }
                            }
                        } else {
                            showNetworkError();
                            // A non-success status undoes the step made in onLoadMoreRequested.
                            // For example, a failed request for page 3 sets pageIndex back to 2,
                            // so the next load-more asks for page 3 again; page 0 is left as is.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            adapter.loadMoreFail();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // This is the same rollback, and because onComplete does not follow an
                        // error, the swipe state and the loading dialog are reset here as well.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext for both success and non-success statuses, stopping
                        // the spinner and allowing the swipes that onLoadMoreRequested turned off.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                }));
    }

}
