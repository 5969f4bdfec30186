/*
 * Shows a pull-to-refresh list of sale listings loaded through WeiboSellerPresenter, which reports
 * back through the IRetrofitResultListener callbacks this fragment implements. Each full reload
 * (first lazy view creation, fragment selection, a resume that finds 556 in TaskManager,
 * pull-down, or setFilter) starts from markId 0 and pageIndex 0 and sets isRefresh. Pull-up
 * instead raises pageIndex and sets isLoadMore. onRetrofitSuccess turns the raw page maps into
 * WeiboSalePigeon objects and drops ads, then replaces or appends adapter rows depending on which
 * flag is set. Completion and error both clear the flags, and the seven filter strings are shared
 * by every request.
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

public class WeiboSaleAllFragment extends LazyFragment implements IRetrofitResultListener, LazyFragment.IOnFragmentSelectedListener {

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Sent only on load-more, as decimal strings; full reloads pass null for both paging
	 * arguments.
	 */
	private long markId = 0;
	/**
	 * Raised before a load-more request and lowered again on error. After two good pull-ups it is
	 * 2; a failing third sends "3" and is rolled back to 2, so the next pull-up asks for page 3
	 * again.
	 */
	private long pageIndex = 0;
	/**
	 * Tells onRetrofitSuccess whether to replace the rows (isRefresh) or append them (isLoadMore).
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private WeiboSellerPresenter presenter;
	private WeiboSaleItemAdapter adapter;
	
	/**
	 * Passed unchanged to every getData call; null until setFilter assigns them.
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
		// Initial load: isRefresh is set before getData so the first success replaces the
		// adapter's rows. The adapter and presenter exist only after this method, and the other
		// methods rely on them.
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_weibo_sale_all);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		init();
		setOnFragmentSelectedListener(this);
		presenter = new WeiboSellerPresenter(this);
		isRefresh = true;
		presenter.getData(0,null,null,null,null,filterId,gentleId,yuseId,yanshaId,
				pigeonTypeId,minPrice,maxPrice);
	}
	
	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		// Only Integer 556 triggers a reload, and it is reset to null so one posting reloads once;
		// any other value is left in TaskManager.
		Object object = TaskManager.getInstance().getData();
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
		// Rows are cleared before the request, so the list stays empty until a response arrives.
		adapter.clearData();
		isRefresh = true;
		markId = 0;
		pageIndex = 0;
		presenter.getData(0,null,null,null,null,filterId,gentleId,yuseId,yanshaId,
				pigeonTypeId,minPrice,maxPrice);
	}

	private void init() {
		adapter = new WeiboSaleItemAdapter(getActivity());
		pullToRefreshListView.setAdapter(adapter);

		View emptyView = View.inflate(getActivity(), R.layout.view_listview_empty_view, null);
		pullToRefreshListView.setEmptyView(emptyView);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// First proxy sets the pull-down (start) labels, the second the pull-up (end) labels.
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
				isRefresh = true;
				markId = 0;
				pageIndex = 0;
				// Clearing here means an empty refresh result still leaves an empty list, since
				// onRetrofitSuccess returns early without touching the adapter.
				adapter.clearData();
				presenter.getData(0,null,null,null,null,filterId,gentleId,yuseId,yanshaId,
						pigeonTypeId,minPrice,maxPrice);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				pageIndex += 1;
				presenter.getData(0,markId+"",pageIndex+"",null,null,filterId,gentleId,yuseId,yanshaId,
						pigeonTypeId,minPrice,maxPrice);
			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WeiboSalePigeon weiboSalePigeon = (WeiboSalePigeon)parent.getAdapter().getItem(position);
				// sellPigeonDetail is never null for parsed rows, because onRetrofitSuccess always
				// assigns a GoodsRecord, even an empty one.
				ActivityUtil.startActivity(getActivity(),SalePigeonDetailActivity.class,weiboSalePigeon.sellPigeonDetail);
			}
		});
	}

	@Override
	public void onRetrofitCompleted() {
		// Both flags are cleared here and on error, which ends the current load.
		isLoadMore = false;
		isRefresh = false;
		pullToRefreshListView.onRefreshComplete();
		StyledDialog.dismissLoading();
	}

	@Override
	public void onRetrofitError(Throwable e) {
		// Only a load-more consumed a page number, so only it rolls pageIndex back.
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
		Page page = sameCityPigeon.page;
		List<WeiboSalePigeon> list = new ArrayList<WeiboSalePigeon>();
		WeiboSalePigeon weiboSalePigeon;
		for (int i = 0;i < page.getList().size();i++){
			// Each list entry is expected to be a map of field names to values, copied into a new
			// WeiboSalePigeon by ReflectUtil.
			Map<String,Object> map = (Map<String,Object>)page.getList().get(i);
			weiboSalePigeon = new WeiboSalePigeon();
			ReflectUtil.mapToObject(map,weiboSalePigeon);
			weiboSalePigeon.sellPigeonDetail = new GoodsRecord();
			// The nested detail must be a LinkedHashMap for this cast; when the key is absent the
			// GoodsRecord keeps its defaults.
			LinkedHashMap<String,Object> map2 = (LinkedHashMap<String,Object>)map.get("sellPigeonDetail");
			if (map2 != null){
				ReflectUtil.mapToObject(map2,weiboSalePigeon.sellPigeonDetail);
			}
			// Ad entries are dropped, so a page holding only ads counts as empty below.
			if (!weiboSalePigeon.ad){
				list.add(weiboSalePigeon);
			}
		}
		// On no rows a short toast is shown and the adapter is left as it is: earlier rows stay on
		// load-more, and on refresh the callers have already cleared it.
		if (list.size() <= 0){
			Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
			return;
		}
		if (isRefresh) {
			adapter.setData(list);
		}
		if (isLoadMore) {
			adapter.addData(list);
		}
	}

	@Override
	public void onRetrofitStart() {
		// The loading dialog shown here is dismissed in onRetrofitCompleted or onRetrofitError.
		StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
	}

	@Override
	public void onRetrofitFailure(String msg) {
		
	}

	/**
	 * Stores the filters and reloads from the first page with cleared rows; callable only after
	 * onCreateViewLazy has created adapter and presenter.
	 */
	public void setFilter(String filterId,String gentleId,String yuseId,String yanshaId,String pigeonTypeId,String minPrice,String maxPrice){
		this.filterId = filterId;
		this.gentleId = gentleId;
		this.yuseId = yuseId;
		this.yanshaId = yanshaId;
		this.pigeonTypeId = pigeonTypeId;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		adapter.clearData();
		isRefresh = true;
		markId = 0;
		pageIndex = 0;
		presenter.getData(0,null,null,null,null,filterId,gentleId,yuseId,yanshaId,
				pigeonTypeId,minPrice,maxPrice);
	}
}
