/*
 * Lists a user's auction pigeons for an exhibition hall in a two-column grid, with pull-to-refresh
 * and paged load-more. Both gestures change page and call getUserAuctionPigeonList. Its observer
 * replaces the list on page 0 and appends on later pages, drops ad entries, and rolls page back
 * when a request fails. Each gesture disables the other while it runs; the observer turns swipe
 * back on when the request ends and turns load-more back on after an error. Tapping an item opens
 * the buyer detail screen for that pigeon.
 */
package com.belrorel.souge.ui.exhibitionHall.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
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
import com.belrorel.souge.bean.exhibition.ExhibitionBaseInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.MyWeiboService;
import com.belrorel.souge.ui.exhibitionHall.adapter.ExhibitionHallAuctionItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ExhibitionHallAuctionFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExhibitionHallAuctionItemAdapter adapter;
    /**
     * Zero-based page index sent with each request; page 0 means the list is replaced rather than
     * appended to.
     */
    private int page = 0;
    /**
     * Page index saved when a refresh starts, so a failed refresh can return to where load-more
     * had reached.
     */
    private int pageBeforeRefresh = 0;
    private ExhibitionBaseInfo exhibitionBaseInfo;

    /**
     * Timestamps of the latest request start and response, passed to the adapter together after
     * each non-empty page.
     */
    private long requestTime = 0;
    private long responseTime = 0;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_exhibition_hall_auction);
        // Reads the exhibition info that the tab adapter put under "data"; its uid selects whose
        // auctions are loaded.
        exhibitionBaseInfo  = (ExhibitionBaseInfo) getArguments().get("data");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));
        initAdapter();
        getUserAuctionPigeonList();
    }

    private void initAdapter() {
        adapter = new ExhibitionHallAuctionItemAdapter(new ArrayList<>());
        View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
        // Lets the empty view show even when a header view is present.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(view);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(TaskManager.getInstance().getCurrentContext(),"me_info_showroom_auction_details");
                // The callback's adapter parameter is untyped, so the item is cast to
                // AuctionPigeon before it is passed to the detail activity.
                AuctionPigeon pigeon = (AuctionPigeon) adapter.getItem(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(),
                        AuctionBuyerPigeonDetailActivity.class, pigeon);
            }
        });
    }

    private void addHeadView(){
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.head_weibo_home_auction, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(inflate);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so it cannot add pages while page 0 is reloading; onError turns
        // it back on.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = page;
        page = 0;
        getUserAuctionPigeonList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked during load-more; onComplete or onError enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        page += 1;
        getUserAuctionPigeonList();
    }

    private void getUserAuctionPigeonList(){
        RetrofitProvider.provideRetrofitInstance(0).create(MyWeiboService.class)
                .getUserAuctionPigeonList(exhibitionBaseInfo.uid,page)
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
                        // Undoes the page change that caused the failed request. A failed
                        // load-more steps back one page, while a failed refresh, at page 0,
                        // restores the saved page: refreshing from page 3 and then failing sets
                        // page back to 3.
                        if (page > 0) {
                            page -= 1;
                        } else {
                            page = pageBeforeRefresh;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(NewPage<AuctionPigeon> p) {
                        // Entries flagged as ads are dropped. A page holding only ads is skipped
                        // and the next page is requested; a null or empty list ends load-more.
                        ArrayList<AuctionPigeon> list = new ArrayList<>();
                        if(p.list != null){
                            for (AuctionPigeon item :p.list){
                                if(!item.ad){
                                    list.add(item);
                                }
                            }
                        }
                        if(list.size()<1){
                            if (p.list != null && p.list.size() > 0) {
                                // When a first page held only ads, the shown list is emptied
                                // before moving on, so rows from an earlier load are not left on
                                // screen.
                                if (page == 0) {
                                    adapter.setNewData(list);
                                }
                                page += 1;
                                getUserAuctionPigeonList();
                                return;
                            }
                            // No more data: the end signal is sent, with true hiding the end
                            // footer, and on page 0 the list is cleared so the empty view can
                            // show.
                            adapter.loadMoreEnd();
                            adapter.loadMoreEnd(true);
                            if (page == 0) {
                                adapter.clear();
                            }
                        }else{
                            adapter.loadMoreComplete();
                            responseTime = TimeUtils.getNowTimeMills();
                            adapter.setRequestTimeAnResponseTime(requestTime,responseTime);
                            if (page == 0) {
                                // A successful first page drops any header views before its data
                                // replaces the list.
                                adapter.removeAllHeaderView();
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Stamps the start of every request, including the follow-up ones made
                        // when a page held only ads, and shows a loading dialog that onComplete or
                        // onError dismisses.
                        requestTime = TimeUtils.getNowTimeMills();
                        StyledDialog.buildLoading(getApplicationContext(),"加载中...",true,false).show();
                    }
                });
    }
}
