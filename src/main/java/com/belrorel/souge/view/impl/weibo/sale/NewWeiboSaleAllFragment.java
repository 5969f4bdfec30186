/*
 * Shows sale listings from WeiboSellerPresenter in a two-column grid with pull-to-refresh and
 * paged load-more, restricted by seven filter values held in fields. onRefresh and
 * onLoadMoreRequested both request through the presenter with the current filters, and the result
 * callbacks turn raw page maps into WeiboSalePigeon items, drop ad entries, and replace or append
 * adapter data depending on pageIndex. Filters arrive through setFilter or setFilterAndRefresh and
 * go back out as a FilterOption from getFilterOption, whose fields match what the filter dialog
 * reads from its "data" argument. Selecting the fragment, or resuming after the reload code is
 * posted to TaskManager, scrolls to the top and refreshes.
 */
package com.belrorel.souge.view.impl.weibo.sale;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.FilterRule;
import com.belrorel.souge.bean.weibo.SameCityPigeon;
import com.belrorel.souge.bean.weibo.WeiboSalePigeon;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.sale.WeiboSellerPresenter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.sale.adapter.QuickGridWeiboSaleItemAdapter;
import com.belrorel.souge.widget.divider.RecyclerSpace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewWeiboSaleAllFragment extends LazyFragment implements IRetrofitResultListener, LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private QuickGridWeiboSaleItemAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private WeiboSellerPresenter presenter;

    /**
     * Both are sent to the presenter as decimal strings; pageIndex 0 marks the first page and
     * decides whether results replace or extend the list.
     */
    private long markId = 0;
    private long pageIndex = 0;
    /**
     * A null value places no restriction on that filter; all seven are passed unchanged on every
     * request.
     */
    private String filterId = null,gentleId = null,yuseId = null,yanshaId = null,
            pigeonTypeId = null,minPrice = null,maxPrice = null;



    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo_sale_all);
        init();
        initAdapter();

        // The presenter must exist before onFragmentSelected, which starts the first request.
        setOnFragmentSelectedListener(this);
        presenter = new WeiboSellerPresenter(this);

        onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Object data = TaskManager.getInstance().getData();
        // 556 signals that the sale list needs to be reloaded
        if (data instanceof Integer && ((int) data) == 556) {
            // The shared value is cleared before reloading, so each posted signal triggers one
            // reload.
            TaskManager.getInstance().setData(null);
            onFragmentSelected();
        }
    }

    private void initAdapter() {
        adapter = new QuickGridWeiboSaleItemAdapter(new ArrayList<WeiboSalePigeon>());
        // Needs mRecyclerView, so init must run before initAdapter.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(),"weibo_salepigeon_detail");
                WeiboSalePigeon message = (WeiboSalePigeon) adapter.getItem(position);
                // Opens the detail screen with the nested GoodsRecord, which onRetrofitSuccess
                // sets on every item even when the entry has no detail map.
                ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, message.sellPigeonDetail);
            }
        });
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new RecyclerSpace(5, Color.parseColor("#eeeeee")));
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while the first page is fetched, and markId and pageIndex
        // reset so the result replaces the list; mark and page go out as null here.
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageIndex = 0;
        presenter.getData(0, null, null, null, null,filterId,gentleId,yuseId,yanshaId,pigeonTypeId,minPrice,maxPrice);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off until onRetrofitCompleted or onRetrofitError re-enables it, so
        // a refresh cannot start during a page request.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex += 1;
        // Analytics fire only when the counter reaches exactly 2 or 5 since the last refresh.
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(),"weibo_salepigeon_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(),"weibo_salepigeon_paging_5");
        }
        // Example: the third load-more after a refresh sends mark "0" and page "3".
        presenter.getData(0, markId + "", pageIndex + "", null, null,filterId,gentleId,yuseId,yanshaId,pigeonTypeId,minPrice,maxPrice);
    }

    @Override
    public void onRetrofitCompleted() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable e) {
        showNetworkError();
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        adapter.loadMoreFail();
        // Rolls back the increment from onLoadMoreRequested so the next load-more asks for the
        // same page again; a failed refresh leaves it at 0.
        if (pageIndex > 0) {
            pageIndex -= 1;
        }
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitFailure(String msg) {

    }

    @Override
    public void onRetrofitSuccess(Object data) {
        // Expects data to be a SameCityPigeon whose page list holds one raw map per listing.
        Page page = ((SameCityPigeon) data).page;
        List<WeiboSalePigeon> pigeons = new ArrayList<>();
        for (int i = 0; i < page.getList().size(); i++) {
            Map map = (Map) page.getList().get(i);
            WeiboSalePigeon sale = new WeiboSalePigeon();
            ReflectUtil.mapToObject(map, sale);
            // Assigned before the nested map is checked, so sellPigeonDetail is non-null even when
            // the entry lacks it.
            sale.sellPigeonDetail = new GoodsRecord();
            LinkedHashMap linkedHashMap = (LinkedHashMap) map.get("sellPigeonDetail");
            if (linkedHashMap != null) {
                ReflectUtil.mapToObject(linkedHashMap, sale.sellPigeonDetail);
            }
            // Ad entries are dropped; a page containing only ads is skipped and the next page is
            // requested.
            if (!sale.ad) {
                pigeons.add(sale);
            }
        }

        // A non-empty page made only of ads counts as no results: on the first page the adapter is
        // emptied, then pageIndex advances and the next page is fetched at once, e.g. a refresh
        // whose page is all ads goes on to request page "1".
        if (pigeons.size() < 1) {
            if (page.getList().size() > 0) {
                if (pageIndex == 0) {
                    adapter.setNewData(pigeons);
                }
                pageIndex += 1;
                presenter.getData(0, markId + "", pageIndex + "", null, null,filterId,gentleId,yuseId,yanshaId,pigeonTypeId,minPrice,maxPrice);
                return;
            }
            //如果是第一页就提示信息
            adapter.loadMoreEnd();
            // A truly empty page ends paging; the boolean form of loadMoreEnd hides the load-more
            // footer.
            adapter.loadMoreEnd(true);
            //用其他View替代
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(emptyView);
                adapter.clear();
            }
            return;
        }
        // For non-empty results page 0 replaces the list and later pages are appended.
        adapter.loadMoreComplete();
        if (pageIndex == 0) {
            adapter.setNewData(pigeons);
        } else {
            adapter.addData(pigeons);
        }

    }

    @Override
    public void onRetrofitStart() {
        // Every request shows this loading dialog, which onRetrofitCompleted and onRetrofitError
        // dismiss.
        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
    }

    /**
     * Stores the filters without making a request; they take effect on the next refresh or
     * load-more.
     */
    public void setFilter(String filterId, String gentle, String yuse, String yansha, String type, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentle;
        this.yuseId = yuse;
        this.yanshaId = yansha;
        this.pigeonTypeId = type;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public void setFilterAndRefresh(String filterId, String gentle, String yuse, String yansha, String type, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentle;
        this.yuseId = yuse;
        this.yanshaId = yansha;
        this.pigeonTypeId = type;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        // The visible list is cleared first, then reloaded from page 0 with the new filters.
        adapter.clear();
        onRefresh();
    }

    public FilterRule.FilterOption getFilterOption() {
        FilterRule.FilterOption option = new FilterRule.FilterOption();
        option.filterId = filterId;
        option.gentleId = gentleId;
        option.yuseId = yuseId;
        option.yanshaId = yanshaId;
        option.typeId = pigeonTypeId;
        option.minPrice = minPrice;
        option.maxPrice = maxPrice;
        return option;
    }

}
