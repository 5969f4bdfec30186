/*
 * Searches the auction pigeons of one exhibition hall and lists the hits in a two-column grid,
 * fetched page by page with pull-to-refresh and load-more. onCreateViewLazy reads the search text
 * and hall info from the arguments, wires the views, builds the adapter and asks for page 0.
 * onRefresh and onLoadMoreRequested move pageIndex and call searchAuctionPigeonPage again. Each
 * request shows a loading dialog and records when it was sent and when rows arrived, then hands
 * both times to the adapter together with the rows; a failed request moves pageIndex back.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.HomeSearchEnum;
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallAuctionItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ExhibitionSearchContentAuctionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int pageIndex = 0;
    private int pageBeforeRefresh = 0;
    private ExhibitionHallAuctionItemAdapter adapter;
    private String searchContent;
    private ExhibitionBaseInfo exhibitionBaseInfo;
    /**
     * Time in milliseconds from TimeUtils at which the latest request was subscribed; it is paired
     * with responseTime and passed to the adapter with each non-empty page.
     */
    private long requestTime = 0L;
    private long responseTime = 0L;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_search_content_auction);
        // Both arguments must be set before searchAuctionPigeonPage, which reads
        // exhibitionBaseInfo.uid and sends searchContent.
        searchContent = getArguments().getString("data");
        exhibitionBaseInfo = (ExhibitionBaseInfo) getArguments().get("info");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));
        initAdapter();
        searchAuctionPigeonPage();
    }

    private void initAdapter() {
        adapter = new ExhibitionHallAuctionItemAdapter(new ArrayList<AuctionPigeon>());
        View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view,null);
        // Lets a header view and the empty view show at the same time, so the empty view does not
        // hide the header.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the buyer-side detail screen for the tapped auction pigeon.
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(((Activity) TaskManager.getInstance().getCurrentContext()), AuctionBuyerPigeonDetailActivity.class, auctionPigeon);
            }
        });
    }

    private void addHeadView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View headerView = inflater.inflate(R.layout.head_weibo_home_auction, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onRefresh() {
        // Stops load-more while page 0 is fetched again; pageBeforeRefresh keeps the old page so a
        // failed refresh can restore it.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        searchAuctionPigeonPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off until onComplete or onError, so a refresh cannot reset pageIndex
        // during a page load.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        searchAuctionPigeonPage();
    }

    private void searchAuctionPigeonPage() {
        // The request is sent on io, answered on the main thread and disposed when the fragment is
        // destroyed; the hall uid, user key, search text, search-type index and current pageIndex
        // are read when the call is built.
        RetrofitProvider.provideRetrofitInstance(0).create(ExhibitionService.class)
                .searchAuctionPigeonPage(exhibitionBaseInfo.uid, TaskManager.getInstance().getUserKey(), searchContent, HomeSearchEnum.HOME_SEARCH_APP_NAME_AUCTION_PIGEON.getIndex(), pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //回调在主线程
                .compose(this.<BaseBean<NewPage<AuctionPigeon>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    public void onStart() {
                        // onStart runs once on subscription, on the main thread where subscribe is
                        // called, so the dialog appears and requestTime is stamped before the io
                        // request is scheduled.
                        super.onStart();
                        requestTime = TimeUtils.getNowTimeMills();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> result) {
                        // An empty list ends paging, and on page 0 it also clears the rows so the
                        // empty view shows.
                        if (result.value.list.size() < 1) {
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (pageIndex == 0) {
                                adapter.clear();
                            }
                            return;
                        }
                        adapter.loadMoreComplete();
                        // responseTime is taken only for non-empty pages, just before both times
                        // reach the adapter.
                        responseTime = TimeUtils.getNowTimeMills();
                        adapter.setRequestTimeAnResponseTime(requestTime, responseTime);
                        // Page 0 replaces the rows and later pages append.
                        if (pageIndex == 0) {
                            adapter.setNewData(result.value.list);
                        } else {
                            adapter.addData(result.value.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Undoes the page change: a failed load-more from 2 to 3 returns pageIndex
                        // to 2 so a retry asks for page 3 again, and a failed refresh restores the
                        // page held before it. Load-more is re-enabled because onRefresh switched
                        // it off.
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        // The dialog from onStart is dismissed on both the error path and the
                        // complete path, because only one of the two runs.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
