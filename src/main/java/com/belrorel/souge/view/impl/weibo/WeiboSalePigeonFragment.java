/*
 * Shows a pull-to-refresh list of pigeons for sale, with four tabs chosen by SaleAreaButton
 * clicks. The all, same-city and same-province tabs share the sale list request in getData, while
 * the recommend tab loads introduced sellers through getIntroducePigeonSeller into a second
 * adapter. TYPE records the current tab and decides which request a pull, a filter change or a tab
 * click sends. Each request path keeps its own page counter and refresh or load-more flags, which
 * are set before the call and consumed by the observer. The sale path also sends the province and
 * city ids from the previous response and the values stored by setFilter.
 */
package com.belrorel.souge.view.impl.weibo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.Page;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.bean.weibo.SameCityPigeon;
import com.belrorel.souge.bean.weibo.WeiboSalePigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboIntroducePigeonSellerAdapter;
import com.belrorel.souge.view.impl.weibo.adapter.WeiboSaleItemAdapter;
import com.belrorel.souge.widget.SaleAreaButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class WeiboSalePigeonFragment extends Fragment implements View.OnClickListener {

    /**
     * The first three values are sent as the type of the sale list request. Code below tests TYPE
     * < SALE_RECOMMEND to tell a sale list tab from the recommend tab, so the recommend value must
     * stay the highest.
     */
    private final static int SALE_ALL = 0;  //全部
    private final static int SALE_CITY = 1;  //同城
    private final static int SALE_PROVINCE = 2;  //同省
    private final static int SALE_RECOMMEND = 3; // 推荐

    SaleAreaButton fragmentSaleAll;
    SaleAreaButton fragmentSaleSameCity;
    SaleAreaButton fragmentSaleSameProvince;
    SaleAreaButton fragmentSaleRecommend;
    PullToRefreshListView pullToRefreshListView;
    /**
     * Taken from each sale list response and sent as strings with the next request; both start at
     * 0, so the first request sends "0" for each.
     */
    private long provinceId;
    private long cityId;

    /**
     * Current tab; getData overwrites it with its type argument, and the recommend click sets it
     * directly.
     */
    private int TYPE = SALE_ALL;
    private long markId = 0;
    /**
     * Page counter for the sale list: reset to 0 on pull down and on filter change, and raised by
     * one before each pull-up request.
     */
    private long pageIndex = 0;
    /**
     * One-shot flags set before a request and consumed in onNext, or cleared in onError (where a
     * failed load more also steps its page back): refresh replaces the adapter rows, load more
     * appends to them.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    /**
     * Paging state for the recommend tab's seller list, kept apart from the sale list's fields so
     * each path counts its own pages.
     */
    private long sellerMarkId = 0;
    private long sellerPageIndex = 0;
    private boolean isSellerRefresh = false;
    private boolean isSellerLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weibo_sale_area, null);
        initView(view);

        // The sale adapter is created here, before any request, because onResume reads it to
        // decide whether to load.
        adapter = new WeiboSaleItemAdapter(getContext());
        View emptyView = View.inflate(getContext(), R.layout.view_listview_empty_view, null);
        pullToRefreshListView.setEmptyView(emptyView);
        // BOTH enables pull down for refresh and pull up for load more; the two label proxies set
        // the header and footer texts separately.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull down restarts the current tab: its counters go back to 0 and the request
                // goes out with null paging arguments.
                if (TYPE < SALE_RECOMMEND) {
                    isRefresh = true;
                    markId = 0;
                    pageIndex = 0;
                    getData(TYPE, null, null);
                } else {
                    isSellerRefresh = true;
                    sellerMarkId = 0;
                    sellerPageIndex = 0;
                    getIntroducePigeonSeller(null);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (TYPE < SALE_RECOMMEND) {
                    isLoadMore = true;
                    // The counter is raised before the request. For example, after a refresh (0)
                    // the first pull-up sends "1"; if that fails, onError steps the counter back
                    // to 0, so the next pull-up sends "1" again.
                    pageIndex++;
                    getData(TYPE, markId + "", pageIndex + "");
                } else {
                    isSellerLoadMore = true;
                    sellerPageIndex++;
                    getIntroducePigeonSeller(sellerPageIndex + "");
                }

            }
        });

        return view;
    }

    private void initView(View view) {
        fragmentSaleAll = (SaleAreaButton) view.findViewById(R.id.fragment_sale_all);
        fragmentSaleSameCity = (SaleAreaButton) view.findViewById(R.id.fragment_sale_same_city);
        fragmentSaleSameProvince = (SaleAreaButton) view.findViewById(R.id.fragment_sale_same_province);
        fragmentSaleRecommend = (SaleAreaButton) view.findViewById(R.id.fragment_sale_recommend);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        fragmentSaleAll.setOnClickListener(this);
        fragmentSaleSameCity.setOnClickListener(this);
        fragmentSaleSameProvince.setOnClickListener(this);
        fragmentSaleRecommend.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the all tab only while the sale adapter has no rows, so returning to the fragment
        // keeps a list that is already loaded. getData also sets TYPE back to SALE_ALL and
        // reattaches the sale adapter.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            isRefresh = true;
            getData(SALE_ALL, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // All four buttons are deselected first, so only the clicked one ends up selected.
        resetViewState();
        switch (view.getId()) {
            case R.id.fragment_sale_all:
                fragmentSaleAll.setSelected(true);
                // An area tab click replaces the rows with that tab's first response; getData
                // itself switches TYPE and the adapter.
                isRefresh = true;
                getData(SALE_ALL, null, null);
                break;
            case R.id.fragment_sale_same_city:
                fragmentSaleSameCity.setSelected(true);
                isRefresh = true;
                getData(SALE_CITY, null, null);

                break;
            case R.id.fragment_sale_same_province:
                fragmentSaleSameProvince.setSelected(true);
                isRefresh = true;
                getData(SALE_PROVINCE, null, null);

                break;

            case R.id.fragment_sale_recommend:
                fragmentSaleRecommend.setSelected(true);
                TYPE = SALE_RECOMMEND;
                // The seller adapter is created on the first recommend click and reused
                // afterwards, so its rows survive switching away and back until the next refresh
                // replaces them.
                if (sellerAdapter == null) {
                    sellerAdapter = new WeiboIntroducePigeonSellerAdapter(getContext());
                }
                isSellerRefresh = true;
                pullToRefreshListView.setAdapter(sellerAdapter);
                getIntroducePigeonSeller(null);
                break;
        }
    }


    private void resetViewState() {
        fragmentSaleAll.setSelected(false);
        fragmentSaleSameCity.setSelected(false);
        fragmentSaleSameProvince.setSelected(false);
        fragmentSaleRecommend.setSelected(false);
    }


    /**
     * Sends the sale list request for the given tab with the stored province, city and filter
     * values; markId and pageIndex are null for a refresh. It stores type in TYPE and reattaches
     * the sale adapter first, since the recommend tab may have swapped in the seller adapter.
     */
    private void getData(int type, String markId, String pageIndex) {
        this.TYPE = type;
        pullToRefreshListView.setAdapter(adapter);
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getSalePigeonList(TaskManager.getInstance().getUserKey(), type, markId, pageIndex, provinceId + "", cityId + "", filterId, gentleId, yuseId, yanshaId, pigeonTypeId, minPrice, maxPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<SameCityPigeon>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isLoadMore) {
                            WeiboSalePigeonFragment.this.pageIndex--;
                        }
                        isRefresh = false;
                        isLoadMore = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(getContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete() {
                        // onComplete also runs after an onNext that returned early on an empty
                        // page, so the refresh indicator and the dialog are still cleared.
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(SameCityPigeon sameCityPigeon) {
                        // The response's province and city ids replace the stored ones and are
                        // sent with the following request.
                        provinceId = sameCityPigeon.getProvinceId();
                        cityId = sameCityPigeon.getCityId();
                        List<WeiboSalePigeon> dataList = new ArrayList<>();
                        for (int i = 0; i < sameCityPigeon.page.getList().size(); i++) {
                            // Each list entry arrives as a raw map. ReflectUtil.mapToObject fills
                            // a WeiboSalePigeon from it, and the nested sellPigeonDetail map, when
                            // present, fills a GoodsRecord.
                            Map map = (Map) sameCityPigeon.page.getList().get(i);
                            WeiboSalePigeon item = new WeiboSalePigeon();
                            ReflectUtil.mapToObject(map, item);

                            // The detail object is created even when the map has no
                            // sellPigeonDetail entry, so item.sellPigeonDetail is never null for
                            // rows built here.
                            item.sellPigeonDetail = new GoodsRecord();
                            LinkedHashMap sellPigeonDetailMap = (LinkedHashMap) map.get("sellPigeonDetail");
                            if (sellPigeonDetailMap != null) {
                                ReflectUtil.mapToObject(sellPigeonDetailMap, item.sellPigeonDetail);
                            }
                            // Entries with the ad flag set are dropped, so a page made only of ads
                            // counts as empty below.
                            if (!item.ad)
                                dataList.add(item);
                        }

                        // An empty result leaves the adapter unchanged and clears the refresh or
                        // load-more flag, so a later refresh does not append its page again.
                        if (dataList.size() < 1) {
                            isRefresh = false;
                            isLoadMore = false;
                            Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Refresh replaces the adapter rows and load more appends to them; each
                        // flag is cleared as it is used.
                        if (isRefresh) {
                            isRefresh = false;
                            adapter.setData(dataList);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                            adapter.addData(dataList);
                        }

                    }
                });
    }

    private WeiboSaleItemAdapter adapter;

    private WeiboIntroducePigeonSellerAdapter sellerAdapter;

    /**
     * Loads one page of introduced sellers into sellerAdapter; pageIndex is null for a refresh.
     * Unlike getData, it attaches no adapter, so callers depend on the recommend click having set
     * sellerAdapter on the list.
     */
    private void getIntroducePigeonSeller(String pageIndex) {
        RetrofitProvider.provideRetrofitInstance(0).create(WeiboService.class)
                .getIntroducePigeonSeller(TaskManager.getInstance().getUserKey(), pageIndex).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<Page<IntroducePigeonSeller>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getContext(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSellerLoadMore) {
                            // A failed load more steps sellerPageIndex back, so the next pull-up
                            // requests the same page again.
                            sellerPageIndex--;
                        }
                        isSellerRefresh = false;
                        isSellerLoadMore = false;
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                        Toast.makeText(getContext(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        pullToRefreshListView.onRefreshComplete();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(Page<IntroducePigeonSeller> resultDataPage) {
                        List<IntroducePigeonSeller> dataList = new ArrayList<>();
                        // The page's entries are copied into a new list before they are handed to
                        // the adapter.
                        for (int i = 0; i < resultDataPage.getList().size(); i++) {
                            IntroducePigeonSeller item = resultDataPage.getList().get(i);
                            dataList.add(item);
                        }
                        if (dataList.size() < 1) {
                            isSellerRefresh = false;
                            isSellerLoadMore = false;
                            Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isSellerRefresh) {
                            isSellerRefresh = false;
                            sellerAdapter.setData(dataList);
                        }
                        if (isSellerLoadMore) {
                            isSellerLoadMore = false;
                            sellerAdapter.addData(dataList);
                        }

                    }
                });
    }

    private String filterId = null;
    private String gentleId = null;
    private String yuseId = null;
    private String yanshaId = null;
    private String pigeonTypeId = null;
    private String minPrice = null;
    private String maxPrice = null;

    /**
     * Stores the filter values used by later sale list requests and reloads the current tab from
     * its first page. The seller request does not send these values, but the recommend tab is
     * reloaded as well.
     */
    public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId, String minPrice, String maxPrice) {
        this.filterId = filterId;
        this.gentleId = gentleId;
        this.yuseId = yuseId;
        this.yanshaId = yanshaId;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        if (TYPE < SALE_RECOMMEND) {
            isRefresh = true;
            markId = 0;
            pageIndex = 0;
            getData(TYPE, null, null);
        } else {
            isSellerRefresh = true;
            sellerMarkId = 0;
            sellerPageIndex = 0;
            getIntroducePigeonSeller(null);
        }
    }
}
