/*
 * Shows a two-column, paged grid of sale listings scoped to the city and province ids the server
 * returns, loaded through WeiboSellerPresenter, which reports back through this fragment's
 * IRetrofitResultListener methods. A refresh resets paging to page 0 and replaces the adapter
 * data, while load-more raises pageIndex and appends. The first successful response supplies the
 * location ids that later requests send. The host sets the filter fields through setFilter or
 * setFilterAndRefresh, every request sends them unchanged, and getFilterOption hands them back to
 * prefill a filter dialog.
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

public class NewWeiboSaleCityFragment extends LazyFragment implements
        IRetrofitResultListener, LazyFragment.IOnFragmentSelectedListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * pageIndex counts pages requested since the last refresh, starting at 0; markId is sent with
     * each paged request but is only ever reset to 0 in this class.
     */
    private long markId = 0;
    private long pageIndex = 0;
    /**
     * -1 means no location known yet; until a success sets them, onRefresh sends null for both,
     * while load-more would send the text "-1".
     */
    private long cityId = -1;
    private long provinceId = -1;

    /**
     * Current filter values, null meaning unset; each request passes them as they are.
     */
    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;

    private WeiboSellerPresenter presenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QuickGridWeiboSaleItemAdapter adapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_new_weibo_sale_city);

        init();
        initAdapter();

        setOnFragmentSelectedListener(this);

        presenter = new WeiboSellerPresenter(this);

        this.onFragmentSelected();
    }

    @Override
    public void onFragmentSelected() {
        // Jumps to the top, then reloads from page 0.
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // A pending flag of 556 asks for the list to be reloaded
        Object data = TaskManager.getInstance().getData();
        if (data != null && data instanceof Integer) {
            int flag = ((Integer) data).intValue();
            if (flag == 556) {
                TaskManager.getInstance().setData(null);
                this.onFragmentSelected();
            }
        }
    }

    private void initAdapter() {
        adapter = new QuickGridWeiboSaleItemAdapter(new ArrayList<>());
        // Ties load-more to this RecyclerView so that scrolling near the end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_detail");

                // sellPigeonDetail is never null here, because onRetrofitSuccess assigns a
                // GoodsRecord to every item.
                WeiboSalePigeon weiboSalePigeon = (WeiboSalePigeon) adapter.getItem(position);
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
        // Load-more is switched off so a scroll cannot ask for a next page while page 0 loads;
        // resetting pageIndex to 0 makes onRetrofitSuccess replace the list instead of appending
        // to it.
        adapter.setEnableLoadMore(false);
        markId = 0;
        pageIndex = 0;

        // Both ids are -1 only before any response; once set, they are sent as strings, e.g. 12
        // becomes "12".
        if (cityId == -1 && provinceId == -1)
            presenter.getData(1, null, null, null, null,
                    filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
        else
            presenter.getData(1, null, null, provinceId + "", cityId + "",
                    filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off while a page loads; onRetrofitCompleted or onRetrofitError
        // turns it back on.
        mSwipeRefreshLayout.setEnabled(false);

        // The page number is raised before the request, so the first load-more asks for page 1;
        // analytics events fire on reaching pages 2 and 5.
        pageIndex++;
        if (pageIndex == 2)
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_2");
        if (pageIndex == 5)
            MobclickAgent.onEvent(getActivity(), "weibo_salepigeon_paging_5");

        presenter.getData(1, markId + "", pageIndex + "", provinceId + "", cityId + "",
                filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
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
        // Undoes the increment from the failed load-more so a retry asks for the same page: a
        // failure on page 3 leaves pageIndex at 2, and the next request raises it to 3 again.
        if (pageIndex > 0) {
            pageIndex--;
        }
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitSuccess(Object object) {

        SameCityPigeon sameCityPigeon = (SameCityPigeon) object;
        // Each response overwrites the location ids, which every later request then sends.
        cityId = sameCityPigeon.getCityId();
        provinceId = sameCityPigeon.getProvinceId();
        Page page = sameCityPigeon.page;

        List<WeiboSalePigeon> weiboSalePigeons = new ArrayList<>();
        for (int i = 0; i < page.getList().size(); i++) {
            // Raw entries are maps; each is copied field by field into a new WeiboSalePigeon, and
            // its nested sellPigeonDetail map into a GoodsRecord that is created even when that
            // map is absent.
            Map map = (Map) page.getList().get(i);
            WeiboSalePigeon pigeonList = new WeiboSalePigeon();
            ReflectUtil.mapToObject(map, pigeonList);

            pigeonList.sellPigeonDetail = new GoodsRecord();
            LinkedHashMap sellPigeonDetail = (LinkedHashMap) map.get("sellPigeonDetail");
            if (sellPigeonDetail != null)
                ReflectUtil.mapToObject(sellPigeonDetail, pigeonList.sellPigeonDetail);

            // Entries flagged as ads are dropped. A page made only of ads is skipped and the next
            // page is requested.
            if (!pigeonList.ad) {
                weiboSalePigeons.add(pigeonList);
            }
        }

        // An empty page ends load-more. The empty view is set only when nothing is loaded.
        if (weiboSalePigeons.size() < 1) {
            // Example: a page of 10 entries that are all ads yields no items but a non-empty raw
            // list, so the next page is fetched at once; on page 0 the adapter is emptied first so
            // results from before the refresh disappear.
            if (page.getList().size() > 0) {
                if (pageIndex == 0)
                    adapter.setNewData(weiboSalePigeons);
                pageIndex++;
                presenter.getData(1, markId + "", pageIndex + "", provinceId + "", cityId + "",
                        filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                return;
            }
            // An empty raw list means the server has no further pages.
            adapter.loadMoreEnd();

            adapter.loadMoreEnd(true);

            // Also covers a refresh whose ad-only first pages were skipped before an empty page
            // arrived, which leaves pageIndex above 0 but the adapter empty.
            if (pageIndex == 0 || adapter.getData().isEmpty()) {
                View emptyView = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
                adapter.setEmptyView(emptyView);
                adapter.clear();
            }

            return;
        }

        adapter.loadMoreComplete();

        // After a refresh, page 0 replaces the adapter contents; later pages are appended.
        if (pageIndex == 0) {
            adapter.setNewData(weiboSalePigeons);
        } else {
            adapter.addData(weiboSalePigeons);
        }
    }

    @Override
    public void onRetrofitFailure(String message) {

    }

    @Override
    public void onRetrofitStart() {
        // Both onRetrofitCompleted and onRetrofitError dismiss this loading dialog.
        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
    }

    /**
     * Stores filters without reloading; the host calls it with all nulls when this tab is
     * selected, so the next load runs unfiltered.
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

    /**
     * Clears the shown items first, so results for the old filter are not visible while the new
     * ones load.
     */
    public void setFilterAndRefresh(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;

        adapter.clear();
        onRefresh();
    }

    /**
     * Snapshot of the current filter for prefilling the filter dialog; pigeonTypeId maps to
     * typeId.
     */
    public FilterRule.FilterOption getFilterOption() {
        FilterRule.FilterOption filterOption = new FilterRule.FilterOption();
        filterOption.filterId = this.filterId;
        filterOption.gentleId = this.gentleId;
        filterOption.yuseId = this.yuseId;
        filterOption.yanshaId = this.yanshaId;
        filterOption.typeId = this.pigeonTypeId;
        filterOption.minPrice = this.minPrice;
        filterOption.maxPrice = this.maxPrice;
        return filterOption;
    }
}
