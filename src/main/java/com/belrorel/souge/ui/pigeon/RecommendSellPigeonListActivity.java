/*
 * Lists the sale pigeons of one PigeonCellConfig, passed as the "data" extra, as a page-by-page
 * feed with pull-to-refresh and load-more. A saved preference picks a two-column grid or a
 * single-column list, along with the matching adapter. Each page is fetched from PigeonService,
 * its ad records are removed, and the rest go to ImageSizeService tagged with
 * RECOMMEND_SELL_PIGEON_LIST. Rows are added only in the EventBus handler loadImgSuccess, which
 * replaces the data on page 0 and appends on later pages. pageIndex is shared by refresh,
 * load-more and both result paths, and it is rolled back whenever a page fails.
 */
package com.belrorel.souge.ui.pigeon;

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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.event.EventHomeSellPigeon;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.PigeonService;
import com.belrorel.souge.service.ImageSizeService;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellPigeonGridItemAdapter;
import com.belrorel.souge.ui.pigeon.adapter.HomeSellPigeonListItemAdapter;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendSellPigeonListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    private PigeonCellConfig data;
    /**
     * Serves both as the request code for the detail screen and as the event type; loadImgSuccess
     * ignores EventHomeSellPigeon events with any other type.
     */
    public static final int RECOMMEND_SELL_PIGEON_LIST = 4;
    /**
     * Zero-based page number; onRefresh resets it to 0 and onLoadMoreRequested increments it
     * before each request.
     */
    private long pageIndex = 0;
    /**
     * Initial backing list for the adapter; after each load it is reassigned to the adapter's own
     * data list.
     */
    private List<GoodsRecord> pigeons = new ArrayList<>();
    /**
     * True selects the staggered grid and grid adapter; false, the saved default, selects the
     * linear list.
     */
    private boolean gridOrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_sell_pigeon_list);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only receive
        // events while the activity exists.
        EventBus.getDefault().register(this);
        // The extra must be present; getExtras() or data being null would crash here, and data.id
        // is needed for every page request.
        data = (PigeonCellConfig) getIntent().getExtras().get("data");
        setCustomTitle(data.title);
        setBackListener();
        gridOrList = new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid", false);
        // The order matters: init creates mRecyclerView, initAdapter binds load-more to it, and
        // onRefresh needs the adapter.
        init();
        initAdapter();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void init() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (gridOrList) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setItemAnimator(null);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
        }
    }

    private void initAdapter() {
        if (gridOrList) {
            adapter = new HomeSellPigeonGridItemAdapter(pigeons);
        } else {
            adapter = new HomeSellPigeonListItemAdapter(pigeons);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(RecommendSellPigeonListActivity.this, "weibo_auction_detail");
                GoodsRecord pigeon = (GoodsRecord) adapter.getItem(position);
                Intent intent = new Intent(RecommendSellPigeonListActivity.this, SalePigeonDetailActivity.class);
                intent.putExtra("data", pigeon);
                startActivityForResult(intent, RECOMMEND_SELL_PIGEON_LIST);
            }
        });
        // With a preload number of 9, load-more is requested when the list is scrolled to within 9
        // items of its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setPreLoadNumber(9);
        mRecyclerView.setAdapter(adapter);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgSuccess(EventHomeSellPigeon event) {
        ArrayList<GoodsRecord> data = event.list;
        // Called before the null and empty checks, so the load-more footer resets even when the
        // event adds nothing.
        adapter.loadMoreComplete();
        if (data == null)
            return;
        if (data.size() == 0)
            return;
        if (event.type == RECOMMEND_SELL_PIGEON_LIST) {
            // For example, with pageIndex 0 the event's list replaces all rows; with pageIndex 2
            // it is appended after the existing rows.
            if (pageIndex == 0) adapter.setNewData(data);
            else adapter.addData(data);
            pigeons = adapter.getData();
        }
    }

    /**
     * Receives any String posted on the default bus. It marks the pending load-more as failed and
     * closes the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadImgError(String msg) {

        adapter.loadMoreFail();
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRefresh() {
        // Load-more stays off while the list is cleared and page 0 is fetched, so a scroll cannot
        // start a second concurrent request.
        adapter.setEnableLoadMore(false);
        adapter.clear();
        pageIndex = 0;

        getSellPigeonModePage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; a failure in onError or a non-success status moves it
        // back.
        pageIndex++;
        getSellPigeonModePage();
    }

    /**
     * 获取正在拍卖的信鸽列表
     */

    public void getSellPigeonModePage() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(PigeonService.class)
                .getSellPigeonModePage(TaskManager.getInstance().getUserKey(), data.id, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {
                    @Override
                    public void onComplete() {
                        // Ends both refresh and load-more requests by stopping the swipe spinner
                        // and re-enabling pull-to-refresh.
                        StyledDialog.dismissLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        // The decrement makes the next load-more ask for the same page again, and
                        // the guard keeps the index from dropping below 0.
                        if (pageIndex > 0) pageIndex--;
                        adapter.loadMoreFail();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> value) {

                        if ("success".equals(value.status)) {
                            ArrayList<GoodsRecord> list = new ArrayList<>();
                            if (value.value.list != null) {
                                for (GoodsRecord pigeon : value.value.list) {
                                    // Ad records are dropped; a page that holds only ads is skipped
                                    // and the next page is requested.
                                    if (!pigeon.ad)
                                        list.add(pigeon);
                                }
                            }
                            // The list is empty after filtering. If the raw page had records, they
                            // were all ads. For example, a page 3 of 5 ads moves pageIndex to 4
                            // and requests again without telling the adapter anything.
                            if (list.size() < 1) {
                                if (value.value.list != null && value.value.list.size() > 0) {
                                    pageIndex++;
                                    getSellPigeonModePage();
                                    return;
                                }
                                // Only a null or empty raw page reaches here and ends paging. The
                                // second call passes true so that the end footer is hidden, and an
                                // empty-list view is installed.
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                                adapter.setEmptyView(view);
                                return;
                            }
                            // Rows are not added to the adapter here; they are added later, when
                            // loadImgSuccess receives an event tagged with this same constant.
                            ImageSizeService.startSellPigeonService(TaskManager.getInstance().getCurrentContext(), list, RECOMMEND_SELL_PIGEON_LIST);
                        } else {
                            showToast(value.errorTip);
                            // A non-success status is handled like a network error: the page
                            // number is rolled back and load-more is marked failed.
                            if (pageIndex > 0) pageIndex--;
                            adapter.loadMoreFail();
                        }


                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Built with the application context and shown on every page request,
                        // including the automatic retries after ad-only pages.
                        StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
                    }
                });
    }
}
