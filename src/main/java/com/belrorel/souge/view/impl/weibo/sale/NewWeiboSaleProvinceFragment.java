/*
 * Shows a two-column grid of pigeon sale listings that a WeiboSellerPresenter fetches page by
 * page. Refresh and load-more both pass the stored filter fields to presenter.getData. The
 * presenter reports back through the IRetrofitResultListener callbacks. onRetrofitSuccess also
 * saves the province and city ids from each response, so later requests send them back. pageIndex
 * is shared state: a load-more request raises it first, an error lowers it again, and its value
 * decides whether a result replaces the list or is appended to it.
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

public class NewWeiboSaleProvinceFragment extends LazyFragment implements
        IRetrofitResultListener, LazyFragment.IOnFragmentSelectedListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    //business
    private WeiboSellerPresenter presenter;
    /**
     * cityId and provinceId start at -1, meaning no location has been received yet, and
     * onRetrofitSuccess overwrites both from every response.
     */
    private long markId = 0, pageIndex = 0, cityId = -1, provinceId = -1;
    /**
     * Filter values are sent unchanged with every request; they stay null until setFilter or
     * setFilterAndRefresh supplies them.
     */
    private String filterId = null, gentleId = null, yuseId = null, yanshaId = null, pigeonTypeId = null;
    private String minPrice = null, maxPrice = null;
    //view
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private QuickGridWeiboSaleItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_weibo_sale_province);
        init();
        initAdapter();
        setOnFragmentSelectedListener(this);
        // The presenter and adapter must both exist before onFragmentSelected runs, because it
        // calls onRefresh, which uses both.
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
        Object object = TaskManager.getInstance().getData();
        // The Integer 556 left in TaskManager is consumed by setting the data to null, so the
        // reload to the top happens once per flag.
        if (object != null && object instanceof Integer && 556 == (int) object) {
            TaskManager.getInstance().setData(null);
            onFragmentSelected();
        }
    }

    private void initAdapter() {
        adapter = new QuickGridWeiboSaleItemAdapter(new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 点击数量统计
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");
                WeiboSalePigeon weiboSalePigeon = (WeiboSalePigeon) adapter.getItem(position);
                // sellPigeonDetail is never null here, because onRetrofitSuccess always assigns a
                // GoodsRecord, even when the response has no detail map.
                ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, weiboSalePigeon.sellPigeonDetail);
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
        // Load-more is switched off so that scrolling cannot ask for further pages while page 0 is
        // being fetched; loadMoreComplete or loadMoreEnd in the callbacks decides what happens
        // next.
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageIndex = 0;
        // Until a response has set the ids, the province and city arguments are sent as null.
        // After that they go as strings, for example provinceId 12 becomes "12".
        if (cityId == -1 && provinceId == -1) {//初始状态购地点条件都不存在
            presenter.getData(2, null, null, null, null,
                    filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
        } else {
            presenter.getData(2, null, null,
                    "" + provinceId,
                    "" + cityId,
                    filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads and is enabled again in
        // onRetrofitCompleted or onRetrofitError.
        mSwipeRefreshLayout.setEnabled(false);
        pageIndex++;
        // 页数统计
        if (pageIndex == 2) {
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_2");
        }
        if (pageIndex == 5) {
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_5");
        }
        // Unlike onRefresh, this request always sends province and city, which would be "-1" if no
        // response has set them yet.
        presenter.getData(2,
                "" + markId,
                "" + pageIndex, "" + provinceId,
                "" + cityId,
                filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    @Override
    public void onRetrofitStart() {
        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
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
        // This undoes the increment from onLoadMoreRequested so that the next load-more asks for
        // the same page again; the guard keeps a failed refresh at 0.
        if (pageIndex > 0) {
            pageIndex--;
        }
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitSuccess(Object t) {
        List<WeiboSalePigeon> list = new ArrayList<>();
        // The list entries arrive as raw maps and are copied field by field by ReflectUtil. The
        // nested sellPigeonDetail map is copied separately into a fresh GoodsRecord.
        SameCityPigeon data = (SameCityPigeon) t;
        cityId = data.getCityId();
        provinceId = data.getProvinceId();
        Page page = data.page;
        LinkedHashMap<String, Object> linkedHashMap;
        Map<String, Object> map;
        for (int i = 0; i < page.getList().size(); i++) {
            map = (Map<String, Object>) page.getList().get(i);
            WeiboSalePigeon weiboSalePigeon = new WeiboSalePigeon();
            ReflectUtil.mapToObject(map, weiboSalePigeon);
            weiboSalePigeon.sellPigeonDetail = new GoodsRecord();
            linkedHashMap = (LinkedHashMap<String, Object>) map.get("sellPigeonDetail");
            if (linkedHashMap != null) {
                ReflectUtil.mapToObject(linkedHashMap, weiboSalePigeon.sellPigeonDetail);
            }
            // Entries flagged ad are dropped, so a page can hold items and still yield an empty
            // list.
            if (!weiboSalePigeon.ad) {
                list.add(weiboSalePigeon);
            }
        }
        // A page of only ads is skipped and the next page is requested. An empty page ends
        // paging. The empty view appears only when nothing is loaded.
        if (list.size() < 1) {
            if (page.getList().size() > 0) {
                // Example: page 0 holds only ads. The adapter is cleared with an empty list,
                // pageIndex becomes 1 and page 1 is requested. This repeats until a page holds
                // non-ad items or comes back empty.
                if (pageIndex == 0) {
                    adapter.setNewData(list);
                }
                pageIndex++;
                presenter.getData(2,
                        "" + markId,
                        "" + pageIndex, "" + provinceId,
                        "" + cityId,
                        filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                return;
            }
            adapter.loadMoreEnd();
            adapter.loadMoreEnd(true);
            // The adapter can be empty even when pageIndex is above 0, for example when page 0
            // held only ads and page 1 is empty. In that case the empty view is still shown.
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(view);
                adapter.clear();
            }
            return;
        }
        adapter.loadMoreComplete();
        // The first page replaces whatever is shown, and later pages are appended.
        if (pageIndex == 0) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
    }

    @Override
    public void onRetrofitFailure(String cause) {

    }

    /**
     * This only stores the values; they take effect on the next refresh or load-more.
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public void setFilterAndRefresh(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        // The list is cleared first so that rows matching the old filter are not shown while the
        // new request runs.
        adapter.clear();
        onRefresh();
    }

    /**
     * This returns a new FilterOption holding the current values, with pigeonTypeId copied into
     * typeId.
     */
    public FilterRule.FilterOption getFilterOption() {
        FilterRule.FilterOption option = new FilterRule.FilterOption();
        option.filterId = this.filterId;
        option.gentleId = this.gentleId;
        option.yuseId = this.yuseId;
        option.yanshaId = this.yanshaId;
        option.typeId = this.pigeonTypeId;
        option.minPrice = this.minPrice;
        option.maxPrice = this.maxPrice;
        return option;
    }

}
