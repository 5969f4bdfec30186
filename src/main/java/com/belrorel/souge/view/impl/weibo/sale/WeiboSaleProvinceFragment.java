/*
 * Shows a paged, pull-to-refresh list of sale listings that it fetches through
 * WeiboSellerPresenter, which reports back through the IRetrofitResultListener callbacks this
 * fragment implements. Each request runs in one of two modes. isRefresh (first load, tab
 * selection, pull-down or filter change) replaces the adapter's rows, and isLoadMore (pull-up)
 * appends them; onRetrofitSuccess reads these flags to choose. The filter strings from setFilter
 * and the province and city ids copied from each response are reused by later requests. pageIndex
 * advances only when a load-more succeeds, so a failed pull-up asks for the same page again.
 */
package com.belrorel.souge.view.impl.weibo.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.SameCityPigeon;
import com.belrorel.souge.bean.weibo.WeiboSalePigeon;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.sale.WeiboSellerPresenter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboSaleItemAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeiboSaleProvinceFragment extends LazyFragment implements IRetrofitResultListener, LazyFragment.IOnFragmentSelectedListener {

    private PullToRefreshListView pullToRefreshListView;
    private WeiboSaleItemAdapter adapter;
    private WeiboSellerPresenter presenter;
    /**
     * Every refresh path resets both to 0, and after that pageIndex counts the load-more pages
     * that succeeded.
     */
    private long markId = 0, pageIndex = 0;
    private boolean isRefresh = false, isLoadMore = false;

    /**
     * These stay null until setFilter is called, and are passed to the presenter exactly as
     * stored.
     */
    private String filterId = null, gentleId = null, yuseId = null, yanshaId = null, pigeonTypeId = null, minPrice = null, maxPrice = null;
    /**
     * Both are overwritten by every successful response and start at 0 before the first one. When
     * both are -1, pull-down and setFilter send the request without a location.
     */
    private long cityId, provinceId;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_weibo_sale_province);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        init();
        setOnFragmentSelectedListener(this);

        // The presenter must exist before any getData call, so this order matters; the first load
        // sends no paging or location values.
        presenter = new WeiboSellerPresenter(this);
        isRefresh = true;
        presenter.getData(2, null, null, null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Object data = TaskManager.getInstance().getData();
        // 556 marks a pending refresh request for this list
        if (data instanceof Integer && (Integer) data == 556) {
            // Clearing the shared value makes the marker trigger only one reload.
            TaskManager.getInstance().setData(null);
            onFragmentSelected();
        }
    }

    @Override
    public void onFragmentSelected() {
        // The rows are emptied at once so that stale rows are not shown while the reload runs.
        // Unlike pull-down, this path always sends a null location.
        adapter.clearData();
        isRefresh = true;
        markId = 0;
        pageIndex = 0;
        presenter.getData(2, null, null, null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
    }


    private void init() {
        adapter = new WeiboSaleItemAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);// 下拉刷新的提示
        startLabels.setPullLabel("下拉刷新..."); // 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入..."); // 刷新时
        startLabels.setReleaseLabel("放开刷新..."); // 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);// 上拉加载的提示
        endLabels.setPullLabel("上拉加载更多..."); // 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入..."); // 加载时
        endLabels.setReleaseLabel("放开刷新..."); // 上拉达到一定距离时，显示的提示
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                markId = 0;
                pageIndex = 0;
                // Example: after a response with provinceId 3 and cityId 7, the request gets "3"
                // and "7". Only when both ids are -1 are nulls sent, so if just one of them is -1
                // both are still sent.
                if (cityId == -1 && provinceId == -1) {
                    presenter.getData(2, null, null, null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                } else {
                    presenter.getData(2, null, null, provinceId + "", cityId + "", filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // The request asks for the page after pageIndex, so the first pull-up from 0 asks for
                // "1". Location is always sent here, even -1.
                presenter.getData(2, markId + "", (pageIndex + 1) + "", provinceId + "", cityId + "", filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding WeiboSalePigeon items.
                WeiboSalePigeon salePigeon = (WeiboSalePigeon) parent.getAdapter().getItem(position);
                // sellPigeonDetail is never null here, because onRetrofitSuccess assigns a fresh
                // GoodsRecord to every item.
                ActivityUtil.startActivity(getActivity(), SalePigeonDetailActivity.class, salePigeon.sellPigeonDetail);
            }
        });
    }

    @Override
    public void onRetrofitCompleted() {
        // Completion and the error path both reset the mode flags.
        isLoadMore = false;
        isRefresh = false;
        pullToRefreshListView.onRefreshComplete();
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable e) {
        isLoadMore = false;
        isRefresh = false;
        pullToRefreshListView.onRefreshComplete();
        StyledDialog.dismissLoading();
        Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRetrofitSuccess(Object object) {
        final SameCityPigeon result = (SameCityPigeon) object;
        // Example: from 0, a pull-up asks for "1" and success makes pageIndex 1, so the next
        // pull-up asks for "2"; on error, pageIndex stays at 0.
        if (isLoadMore) {
            pageIndex = pageIndex + 1;
        }
        // The location is taken from every response, load-more ones included, so later requests
        // follow whatever the server last returned.
        cityId = result.getCityId();
        provinceId = result.getProvinceId();
        final Page page = result.page;
        List<WeiboSalePigeon> data = new ArrayList<>();
        for (int i = 0; i < page.getList().size(); i++) {
            // Each entry arrives as a raw map. Its top-level fields go onto the item, and the
            // nested sellPigeonDetail map, if present, fills a separately created GoodsRecord.
            Map map = (Map) page.getList().get(i);
            WeiboSalePigeon dynamics = new WeiboSalePigeon();
            ReflectUtil.mapToObject(map, dynamics);
            dynamics.sellPigeonDetail = new GoodsRecord();
            LinkedHashMap dynamicsMap = (LinkedHashMap) map.get("sellPigeonDetail");
            if (dynamicsMap != null) {
                ReflectUtil.mapToObject(dynamicsMap, dynamics.sellPigeonDetail);
            }
            // Entries flagged as ads are dropped, so a page that holds only ads counts as empty
            // and shows the no-more toast.
            if (!dynamics.ad) {
                data.add(dynamics);
            }
        }
        // An empty refresh clears the rows; an empty load-more leaves the adapter untouched.
        if (data.size() > 0) {
            if (isRefresh) {
                adapter.setData(data);
            }
            if (isLoadMore) {
                adapter.addData(data);
            }
        } else {
            if (isRefresh) {
                adapter.setData(data);
            }
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRetrofitStart() {
        // One loading dialog is shown per request, and both onRetrofitCompleted and
        // onRetrofitError dismiss it.
        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
    }

    /**
     * Stores the filters and restarts from the first page without clearing the adapter; the
     * refresh then replaces the rows when it succeeds.
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId, String pigeonTypeId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.pigeonTypeId = pigeonTypeId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        isRefresh = true;
        markId = 0;
        pageIndex = 0;
        if (cityId == -1 && provinceId == -1) {
            presenter.getData(2, null, null, null, null, filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
        } else {
            presenter.getData(2, null, null, provinceId + "", cityId + "", filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice);
        }
    }

    /**
     * Unlike the completion and error paths, this one leaves the flags, the refresh indicator and
     * the dialog untouched.
     */
    @Override
    public void onRetrofitFailure(String message) {
    }
}
