/*
 * Shows a seller's auction pigeons in a paged, pull-to-refresh list and opens a detail screen when
 * a row is tapped. The seller comes from the "data" argument. onRefresh and onLoadMoreRequested
 * only change the shared page counter and then call getUserAuctionPigeonList, whose observer
 * replaces the rows when the counter is 0 and appends them otherwise. Refresh turns load-more off
 * and load-more disables the swipe layout, so only one of them runs at a time. The request's
 * completion or error re-enables swiping, and a failed request rolls the counter back so the next
 * attempt asks for the same page.
 */
package com.belrorel.souge.view.impl.weibo.myweibo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.auction.adapter.AuctionPigeonItemAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class WeiboHomeAuctionFragment extends LazyFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Seller read from the "data" argument; its uid picks whose auction list is requested.
     */
    private IntroducePigeonSeller introducePigeonSeller;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AuctionPigeonItemAdapter adapter;
    /**
     * Zero-based page of the request in flight or last loaded; 0 makes onNext replace the rows and
     * re-add the header instead of appending.
     */
    private int page = 0;
    /**
     * Page reached before a refresh reset page to 0, put back by onError if that refresh fails.
     */
    private int pageBeforeRefresh = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_home_auction);
        // The arguments must carry an IntroducePigeonSeller under "data", because every request
        // reads its uid.
        introducePigeonSeller = (IntroducePigeonSeller) getArguments().get("data");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter must exist before the first request, since the observer writes rows and
        // headers into it.
        initAdapter();
        getUserAuctionPigeonList();
    }

    private void initAdapter() {
        adapter = new AuctionPigeonItemAdapter(R.layout.item_auction_pigeon, new ArrayList<>());
        // Binding to mRecyclerView makes the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AuctionPigeon pigeon = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity(getActivity(), AuctionBuyerPigeonDetailActivity.class, pigeon);
            }
        });
    }

    private void addHeadView() {
        // Inflated against the RecyclerView's parent so layout params resolve, but not attached
        // (false); the adapter holds it as a header.
        View view = getActivity().getLayoutInflater().inflate(R.layout.head_weibo_home_auction, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(view);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so reaching the list end cannot bump page while page 0 is
        // being fetched.
        adapter.setEnableLoadMore(false);
        // Example: after pages 0 to 3 are loaded, page is 3 and is saved here. If the refresh
        // fails, onError restores 3, so the next load-more asks for 4.
        pageBeforeRefresh = page;
        page = 0;
        getUserAuctionPigeonList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabled so a pull cannot reset page mid-load; onComplete or onError enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        page += 1;
        getUserAuctionPigeonList();
    }

    /**
     * 获取用户参拍的鸽子
     */
    private void getUserAuctionPigeonList() {
        // Runs the call on the IO scheduler, delivers results on the main thread, and drops the
        // subscription when the fragment is destroyed.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(MyWeiboService.class)
                .getUserAuctionPigeonList(introducePigeonSeller.uid, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<NewPage<AuctionPigeon>>() {

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // page > 0 means a load-more failed, so step back one page (4 becomes 3);
                        // page 0 means a refresh failed, so the saved page returns.
                        if (page > 0) {
                            page -= 1;
                        } else {
                            page = pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        // Puts the footer into its failed state so the user can retry the same
                        // page.
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(NewPage<AuctionPigeon> result) {
                        // Ads are filtered out before the size check. A page made only of ads is
                        // skipped and the next page is requested.
                        ArrayList<AuctionPigeon> list = new ArrayList<>();
                        if (result.list != null) {
                            for (AuctionPigeon auction : result.list) {
                                if (!auction.ad) {
                                    list.add(auction);
                                }
                            }
                        }
                        if (list.size() < 1) {
                            if (result.list != null && result.list.size() > 0) {
                                // On page 0 the header is placed and the rows are cleared, so rows
                                // from before a refresh disappear even though this page kept none.
                                if (page == 0) {
                                    adapter.removeAllHeaderView();
                                    addHeadView();
                                    adapter.setNewData(list);
                                }
                                // Example: page 0 holds only ads, so page 1 is requested at once.
                                // Because page is now 1, that result is appended to the
                                // just-cleared list.
                                page += 1;
                                getUserAuctionPigeonList();
                                return;
                            }
                            // Reached only when the server returned no rows at all, ads included.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            // The empty view appears only when nothing is loaded.
                            // setHeaderAndEmpty(true) lets headers show alongside it.
                            if (page == 0 || adapter.getData().isEmpty()) {
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setHeaderAndEmpty(true);
                                adapter.setNewData(new ArrayList<>());
                                adapter.setEmptyView(view);
                            }
                        } else {
                            adapter.loadMoreComplete();
                            // Removing every header before adding one keeps exactly one header
                            // across repeated refreshes.
                            if (page == 0) {
                                adapter.removeAllHeaderView();
                                addHeadView();
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog appears on subscription and is dismissed in
                        // onComplete or onError.
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }
                });
    }
}
