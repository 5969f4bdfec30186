/*
 * Runs a paged search for goods matching the "data" argument and lists the GoodsRecord results in
 * a two-column grid with pull-to-refresh, starting from onCreateViewLazy. Refresh remembers
 * pageIndex in pageBeforeRefresh and resets it to 0, and load-more raises it. A failure either
 * steps back one page or restores the saved index, then re-enables load-more. search() sends the
 * page with the input activity's searchBtnClicked flag and clears the flag on subscribe. Tapping
 * an item opens PigeonMedicineDetailActivity with its record, and the adapter's add-cart display
 * is turned off.
 */
package com.belrorel.souge.ui.globalSearch.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.GlobalSearchService;
import com.belrorel.souge.ui.globalSearch.GlobalSearchInputActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.ui.mall.adapter.MallPigeonMedicineItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.widget.divider.RecyclerSpace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class GlobalSearchPigeonMedicineFragment extends LazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the third argument of searchPigeonMedicine, after the user key and the query text.
     */
    private static final int HOME_SEARCH_APP_NAME_PIGEON_MEDICINE = 2;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MallPigeonMedicineItemAdapter adapter;
    private int pageIndex = 0;
    /**
     * Index saved by onRefresh and put back if the page-0 request fails, so paging resumes after
     * the rows still shown.
     */
    private int pageBeforeRefresh = 0;
    private String searchContent;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_global_search_pigeon_medicine);
        // getArguments() must be non-null; the "data" value is sent to the server unchanged.
        searchContent = getArguments().getString("data");
        // init() must come first, because initAdapter() attaches to the RecyclerView it finds and
        // search() callbacks use the adapter.
        init();
        initAdapter();
        search();
    }


    private void initAdapter() {
        adapter = new MallPigeonMedicineItemAdapter(new ArrayList<GoodsRecord>());
        adapter.setShowAddCart(false);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the fragment's typed adapter, so getItem returns a GoodsRecord
                // without a cast. The current context must be an Activity for the launch.
                GoodsRecord goodsRecord = GlobalSearchPigeonMedicineFragment.this.adapter.getItem(position);
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), PigeonMedicineDetailActivity.class, goodsRecord);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新按钮的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        // Both the grid and the spacing use TaskManager's current context rather than the
        // fragment's activity.
        mRecyclerView.setLayoutManager(new GridLayoutManager(TaskManager.getInstance().getCurrentContext(), 2));
        // The 5 dp gap is converted to pixels before it is passed.
        mRecyclerView.addItemDecoration(new RecyclerSpace(DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5.0F), Color.parseColor("#F4F5F7")));
    }


    @Override
    public void onRefresh() {
        // Stops load-more from raising pageIndex while page 0 is being fetched.
        adapter.setEnableLoadMore(false);
        pageBeforeRefresh = pageIndex;
        pageIndex = 0;
        search();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is off while a later page loads, and onComplete or onError turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        search();
    }


    private void search() {
        // The current context must be a GlobalSearchInputActivity or the cast throws. The flag is
        // read here, before onStart clears it.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(GlobalSearchService.class)
                .searchPigeonMedicine(TaskManager.getInstance().getUserKey(), searchContent, HOME_SEARCH_APP_NAME_PIGEON_MEDICINE, pageIndex, ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<NewPage<GoodsRecord>>>() {

                    @Override
                    public void onComplete() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        // Example: a load-more from page 1 to 2 fails, so pageIndex returns to 1.
                        // A refresh started from page 4 that fails restores 4 through
                        // pageBeforeRefresh.
                        if (pageIndex > 0) pageIndex--; else pageIndex = pageBeforeRefresh;
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<NewPage<GoodsRecord>> result) {
                        // getStatus() must not be null. Others show errorTip and fail load-more.
                        if (result.getStatus().equals("success")) {
                            ArrayList<GoodsRecord> goodsRecords = result.getValue().getList();
                            // An empty page ends load-more and returns before loadMoreComplete. On
                            // page 0 it means nothing matched, so the empty image is installed.
                            if (goodsRecords.size() < 1) {
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                showToast("没有更多了");
                                if (pageIndex == 0) {
                                    View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_big_img, null);
                                    adapter.setEmptyView(emptyView);
                                    adapter.clear();
                                }
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Page 0 replaces whatever was shown; later pages append.
                            if (pageIndex == 0) {
                                adapter.setNewData(goodsRecords);
                            } else {
                                adapter.addData(goodsRecords);
                            }
                        } else {
                            showToast(result.errorTip);
                            // A non-success status rolls back like onError, but onComplete still
                            // runs afterwards to restore the swipe layout.
                            if (pageIndex > 0) pageIndex--; else pageIndex = pageBeforeRefresh;
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        ((GlobalSearchInputActivity) TaskManager.getInstance().getCurrentContext()).searchBtnClicked = false;
                    }
                });
    }
}
