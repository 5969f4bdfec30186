/*
 * Shows the same pull-to-refresh list of sale listings as the all-listings screen, but passes 1 as
 * the first presenter argument and remembers the province and city ids from each successful
 * response. Both ids start at -1. While both are still -1, full reloads send null for them; once a
 * response has set them, pull-down and setFilter send them as strings. Pull-up always sends them,
 * along with markId and pageIndex. On success the raw page maps become WeiboSalePigeon rows with
 * ads dropped, and the rows replace or extend the adapter data depending on the isRefresh and
 * isLoadMore flags. Completion and error both clear those flags.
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

public class WeiboSaleCityFragment extends LazyFragment implements IRetrofitResultListener, LazyFragment.IOnFragmentSelectedListener {

	private PullToRefreshListView pullToRefreshListView;

	private long markId = 0;
	private long pageIndex = 0;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private WeiboSellerPresenter presenter;
	private WeiboSaleItemAdapter adapter;
	/**
	 * Overwritten from every successful response; the pair -1/-1 means none has been received yet.
	 */
	private long cityId = -1;
	private long provinceId = -1;
	/**
	 * Filter values sent with every request; null until setFilter assigns them.
	 */
	private String filterId = null;
	private String gentleId = null;
	private String yuseId = null;
	private String yanshaId = null;
	private String pigeonTypeId = null;
	private String minPrice = null;
	private String maxPrice = null;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_weibo_sale_city);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		init();
		setOnFragmentSelectedListener(this);
		presenter = new WeiboSellerPresenter(this);
		// First request sends no location, because cityId and provinceId are still -1 here.
		isRefresh = true;
		presenter.getData( 1, null,null,null,null, filterId,gentleId,yuseId,yanshaId,
				pigeonTypeId,minPrice,maxPrice);
	}
	
	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		Object object = TaskManager.getInstance().getData();
		// Only Integer 556 triggers a reload; it is reset to null so it fires once, and other
		// values are left in TaskManager.
		if (object instanceof Integer) {
			int switchId = (Integer) object;
			if (switchId == 556) {
				TaskManager.getInstance().setData(null);
				onFragmentSelected();
			}
		}
	}

	@Override
	public void onFragmentSelected() {
		// Rows are cleared first, and this reload sends no location even if one was stored.
		adapter.clearData();
		isRefresh = true;
		markId = 0;
		pageIndex = 0;
		presenter.getData(1, null,null,null,null,filterId, gentleId, yuseId, yanshaId,pigeonTypeId,minPrice,maxPrice);
	}

	private void init() {
		adapter = new WeiboSaleItemAdapter(getActivity());
		pullToRefreshListView.setAdapter(adapter);

		View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
		pullToRefreshListView.setEmptyView(emptyView);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout loadingLayoutProxy = pullToRefreshListView.getLoadingLayoutProxy(true, false);
		loadingLayoutProxy.setPullLabel("下拉刷新...");
		loadingLayoutProxy.setRefreshingLabel("正在载入...");
		loadingLayoutProxy.setReleaseLabel("放开刷新...");

		loadingLayoutProxy = pullToRefreshListView.getLoadingLayoutProxy(false, true);
		loadingLayoutProxy.setPullLabel("上拉加载更多...");
		loadingLayoutProxy.setRefreshingLabel("正在载入...");
		loadingLayoutProxy.setReleaseLabel("放开刷新...");

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are not cleared here; a non-empty result replaces them through setData and
				// an empty one clears them in onRetrofitSuccess.
				isRefresh = true;
				markId = 0;
				pageIndex = 0;
				// Location is sent only once a response has set either id; for example provinceId
				// 12 and cityId -1 still sends "12" and "-1".
				if (cityId == -1 && provinceId == -1){
					presenter.getData(1,null, null,null,null, filterId, gentleId, yuseId, yanshaId,pigeonTypeId,minPrice,maxPrice);
				}else{
					presenter.getData(1, null,null, provinceId+"", cityId+"", filterId, gentleId, yuseId, yanshaId,pigeonTypeId,minPrice,maxPrice);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex goes up before the request and is rolled back in onRetrofitError if it
				// fails.
				isLoadMore = true;
				pageIndex += 1;
				// Location ids are sent as strings here even while they are still -1.
				presenter.getData(1, markId+"", pageIndex+"", provinceId+"", cityId+"", filterId, gentleId, yuseId, yanshaId,pigeonTypeId,minPrice,maxPrice);
			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// sellPigeonDetail is always a GoodsRecord for parsed rows, so the detail screen
				// never receives null from this list.
				WeiboSalePigeon weiboSalePigeon = (WeiboSalePigeon)parent.getAdapter().getItem(position);
				ActivityUtil.startActivity(getActivity(),SalePigeonDetailActivity.class,weiboSalePigeon.sellPigeonDetail);
			}
		});
	}

	@Override
	public void onRetrofitCompleted() {
		// Both flags are cleared here and on error.
		isLoadMore = false;
		isRefresh = false;
		pullToRefreshListView.onRefreshComplete();
		StyledDialog.dismissLoading();
	}

	@Override
	public void onRetrofitError(Throwable e) {
		// Only a load-more used a new page number, so only it undoes the increment.
		if (isLoadMore) {
			pageIndex -= 1;
		}
		isLoadMore = false;
		isRefresh = false;
		pullToRefreshListView.onRefreshComplete();
		StyledDialog.dismissLoading();
		Toast.makeText(getActivity(), "网络错误，请重试……", Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRetrofitSuccess(Object bean) {
		SameCityPigeon sameCityPigeon = (SameCityPigeon)bean;
		// Stored before the rows are parsed, so the ids update even when the page turns out empty.
		cityId = sameCityPigeon.getCityId();
		provinceId = sameCityPigeon.getProvinceId();
		Page page = sameCityPigeon.page;
		List<WeiboSalePigeon> list = new ArrayList<WeiboSalePigeon>();
		WeiboSalePigeon weiboSalePigeon;
		for (int i = 0;i < page.getList().size();i++){
			Map<String,Object> map = (Map<String,Object>)page.getList().get(i);
			weiboSalePigeon = new WeiboSalePigeon();
			ReflectUtil.mapToObject(map,weiboSalePigeon);
			weiboSalePigeon.sellPigeonDetail = new GoodsRecord();
			// The nested detail must be a LinkedHashMap for this cast; a missing key leaves the
			// GoodsRecord at its defaults.
			LinkedHashMap<String,Object> map2 = (LinkedHashMap<String,Object>)map.get("sellPigeonDetail");
			if (map2 != null){
				ReflectUtil.mapToObject(map2,weiboSalePigeon.sellPigeonDetail);
			}
			// Ads are skipped, so a page of only ads is treated as empty below.
			if (!weiboSalePigeon.ad){
				list.add(weiboSalePigeon);
			}
		}
		// An empty result clears the rows on a refresh; on a load-more it keeps the earlier rows.
		if (list.size() <= 0){
			if (isRefresh) {
				adapter.clearData();
			}
			Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
			return;
		}
		// setData replaces what pull-down left on screen; addData appends on load-more.
		if (isRefresh) {
			adapter.setData(list);
		}
		if (isLoadMore) {
			adapter.addData(list);
		}
	}

	@Override
	public void onRetrofitStart() {
		// The dialog is dismissed again in onRetrofitCompleted or onRetrofitError.
		StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
	}

	@Override
	public void onRetrofitFailure(String msg) {
		
	}
	
	/**
	 * Unlike a fragment selection, rows are not cleared first; the result replaces them, or an
	 * empty result clears them. presenter must already exist, so call this only after
	 * onCreateViewLazy.
	 */
	public void setFilter(String filterId,String gentleId,String yuseId,String yanshaId,String pigeonTypeId,String minPrice,String maxPrice){
		this.filterId = filterId;
		this.gentleId = gentleId;
		this.yuseId = yuseId;
		this.yanshaId = yanshaId;
		this.pigeonTypeId = pigeonTypeId;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		// Restarts paging from the first page with the stored location, if any.
		isRefresh = true;
		markId = 0;
		pageIndex = 0;
		if (cityId == -1 && provinceId == -1){
			presenter.getData(1,null, null,null,null, filterId, gentleId, yuseId, yanshaId,pigeonTypeId,minPrice,maxPrice);
		}else{
			presenter.getData(1, null,null, provinceId+"", cityId+"", filterId, gentleId, yuseId, yanshaId,pigeonTypeId,minPrice,maxPrice);
		}
	}
}
