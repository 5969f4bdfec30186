/*
 * Pages through auction listings for one recommended cell and shows them in a two-column staggered
 * grid or a vertical list, chosen by a stored preference. The cell's title and id come from the
 * PigeonCellConfig passed under "data". Each request fetches one page through AuctionService,
 * drops ad entries and hands the rest to ImageSizeService. A page is added to the adapter only
 * when an EventHomeAuctionPigeon with type RECOMMEND_AUCTION_PIGEON_LIST arrives on the EventBus.
 * pageIndex is shared by refresh, load-more, error rollback and the stale-response check, so each
 * path that changes it must leave it equal to the page the adapter expects next.
 */
package com.belrorel.souge.ui.auction;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.PigeonCellConfig;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventHomeAuctionPigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionPigeonGridItemAdapter;
import com.belrorel.souge.ui.auction.adapter.HomeAuctionPigeonListItemAdapter;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendAuctionPigeonListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Either the grid or the list adapter, fixed in initAdapter by gridOrList; the casts in
     * loadImgSuccess rely on that same flag.
     */
    private BaseQuickAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<AuctionPigeon> auctionPigeons = new ArrayList<>();
    /**
     * Zero-based page most recently requested: reset to 0 by refresh and by a successful detail
     * result, raised by load-more and by ad-only pages, lowered when a non-first request fails.
     */
    private int pageIndex = 0;
    /**
     * Stamped when a request starts and again when its sized list arrives; the pair goes to the
     * item adapter to move the server's clock forward by the elapsed time.
     */
    private long requestTime = 0;
    private long responseTime = 0;
    private RecyclerView mRecyclerView;
    /**
     * true selects the staggered grid and false the linear list; read once in onCreate from
     * "auction_pigeon_list_or_grid", defaulting to the list.
     */
    private boolean gridOrList;
    /**
     * Request code for the detail screen, and also the type tag handed to ImageSizeService and
     * matched in loadImgSuccess.
     */
    public static final int RECOMMEND_AUCTION_PIGEON_LIST = 4;
    private PigeonCellConfig data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_auction_pigeon_list);
        // Registered before the first request so the sized-list event from that request has a
        // subscriber; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The starting intent must carry a PigeonCellConfig under "data"; its id keys every page
        // request.
        data = (PigeonCellConfig) getIntent().getExtras().get("data");
        setCustomTitle(data.title);
        setBackListener();
        SPUtils spUtils = new SPUtils("sougetianxia");
        gridOrList = spUtils.getBoolean("auction_pigeon_list_or_grid", false);
        // Order matters: init creates mRecyclerView, initAdapter attaches the adapter to it, and
        // onRefresh needs the adapter to exist.
        init();
        initAdapter();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        if (gridOrList) {
            adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
        } else {
            adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(RecommendAuctionPigeonListActivity.this, "weibo_auction_detail");
                AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
                Intent intent = new Intent(RecommendAuctionPigeonListActivity.this, AuctionBuyerPigeonDetailActivity.class);
                intent.putExtra("data", auctionPigeon);
                // A RESULT_OK from this request reloads the list from page 0 in onActivityResult.
                startActivityForResult(intent, RECOMMEND_AUCTION_PIGEON_LIST);
            }
        });
        // Load-more calls onLoadMoreRequested; a preload number of 9 asks for the next page before
        // the last item is reached.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case RECOMMEND_AUCTION_PIGEON_LIST:
                    pageIndex = 0;
                    // Unlike onRefresh, the adapter is not cleared here; the page-0 result
                    // replaces its data through setNewData when it arrives.
                    getAuctionPigeonModePage();
                    break;
            }
        }
    }

    private void init() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView = (RecyclerView)  findViewById(R.id.recycler);
        if (gridOrList) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(
                    StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            mRecyclerView.setItemAnimator(null);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        }
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        adapter.clear();
        pageIndex = 0;
        getAuctionPigeonModePage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before the request; if it fails, onError steps it back so the next load-more
        // retries the same page.
        pageIndex++;
        getAuctionPigeonModePage();
    }

    public void getAuctionPigeonModePage() {
        // Captures the page this request is for, so onNext can tell whether pageIndex moved on
        // before the response came.
        final int page = pageIndex;
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class).getAuctionPigeonModePage(TaskManager.getInstance().getUserKey(), data.id, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<AuctionPigeon>>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Start of the delay the item adapter later halves when estimating server
                        // time.
                        requestTime = TimeUtils.getNowTimeMills();
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // Rolling back keeps a failed load-more from skipping a page; at 0 there
                        // is nothing to roll back.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        adapter.loadMoreFail();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<AuctionPigeon>> baseBean) {
                        // Drops stale replies: if page 2 was in flight when a refresh reset
                        // pageIndex to 0, its reply has page 2, which is not 0, and is ignored.
                        if (page != pageIndex) {
                            return;
                        }
                        if ("success".equals(baseBean.status)) {
                            ArrayList<AuctionPigeon> apl = new ArrayList<>();
                            if (baseBean.value.list != null)
                            for (AuctionPigeon auctionPigeon : baseBean.value.list) {
                                // Ad entries are dropped; a page holding only ads is skipped
                                // below and the next page is requested.
                                if (!auctionPigeon.ad) {
                                    apl.add(auctionPigeon);
                                }
                            }
                            // Zero items after filtering has two causes: a non-empty page made
                            // only of ads, which moves on to the next page, or a null or empty
                            // list, which ends load-more and installs the empty view.
                            if (apl.size() < 1) {
                                if (baseBean.value.list != null && baseBean.value.list.size() > 0) {
                                    pageIndex++;
                                    // Each ad-only page triggers one more request, so a run of
                                    // them is consumed page by page until real items or an empty
                                    // page appear.
                                    getAuctionPigeonModePage();
                                    return;
                                }
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(emptyView);
                            } else {
                                // Items are not added here; they reach the adapter only through
                                // loadImgSuccess once an event with this type comes back.
                                ImageSizeService.startAuctionPigeonService(TaskManager.getInstance().getCurrentContext(), apl, RECOMMEND_AUCTION_PIGEON_LIST);
                            }
                        } else {
                            // A status other than "success" shows the server's errorTip and leaves
                            // pageIndex and the adapter unchanged.
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeAuctionPigeon event) {
        ArrayList<AuctionPigeon> auctionPigeons = event.list;
        // Called first so the load-more footer is reset even when the event carries nothing to
        // add.
        adapter.loadMoreComplete();
        if (auctionPigeons == null) {
            return;
        }
        if (auctionPigeons.size() == 0) {
            return;
        }
        // Taken when the sized list arrives, so the delay the adapter halves spans both the
        // request and the image sizing.
        responseTime = TimeUtils.getNowTimeMills();
        // The cast matches the class built in initAdapter for the same gridOrList value.
        if (gridOrList) {
            ((HomeAuctionPigeonGridItemAdapter)adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        } else {
            ((HomeAuctionPigeonListItemAdapter)adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
        }
        // Events with another type add no data, though they have already reset the footer and
        // timestamps above.
        if (event.type == RECOMMEND_AUCTION_PIGEON_LIST) {
            // Page 0 replaces whatever is shown, including the list kept through onActivityResult;
            // later pages append.
            if (pageIndex == 0) {
                adapter.setNewData(auctionPigeons);
            } else {
                adapter.addData(auctionPigeons);
            }
            // Keeps the field pointing at the adapter's current list after setNewData swaps it.
            this.auctionPigeons = adapter.getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String err) {
        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }
}
