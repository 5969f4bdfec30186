/*
 * Shows a paged feed of the hottest auction items in a RecyclerView, as either a two-column
 * staggered grid or a single-column list, and can switch between them while running. Each page is
 * fetched through Retrofit on an IO thread using the current filter fields and the user key.
 * Results first go to an image-sizing service, and the sized items come back as an EventBus event;
 * loadImgSuccess handles that event and fills the adapter. pageIndex is the shared cursor:
 * refresh, the detail-screen result and load-more each set it before a request, and responses for
 * any other page are ignored.
 */
package com.belrorel.souge.ui.auction.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.NewPage;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.event.EventBoolean;
import com.belrorel.souge.bean.event.EventHomeAuctionPigeon;
import com.belrorel.souge.bean.weibo.FilterRule;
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

public class HomeAuctionHottestFragment extends LazyFragment implements LazyFragment.IOnFragmentSelectedListener,
		BaseQuickAdapter.RequestLoadMoreListener {

	/**
	 * Type tag passed to the image service. loadImgSuccess compares it with event.type, so only
	 * events carrying this tag change the adapter data.
	 */
	private static final int AUCTION_HOTTEST = 1;

	private BaseQuickAdapter adapter;
	private RecyclerView mRecyclerView;
	/**
	 * Backing list handed to every new adapter. After each load it is pointed at
	 * adapter.getData(), so a grid/list switch rebuilds the adapter over the items already loaded.
	 */
	private List<AuctionPigeon> auctionPigeons = new ArrayList<>();
	private int pageIndex = 0;
	/**
	 * True means grid and false means list. It is read from preferences at creation, where a
	 * missing value gives list, and is replaced by EventBoolean events.
	 */
	private boolean gridOrList;
	/**
	 * Set by every layout switch. While it is true in grid mode, scrolling near the top redraws
	 * the whole adapter.
	 */
	private boolean list2Grid;

	private String filterId = null;
	private String gentleId = null;
	private String yuseId = null;
	private String yanshaId = null;
	private String pigeonTypeId = null;
	private String minPrice = null;
	private String maxPrice = null;

	/**
	 * requestTime is stamped when a request starts; responseTime is stamped when sized items
	 * arrive or the layout switches. Both are passed to the adapter.
	 */
	private long requestTime = 0;
	private long responseTime = 0;
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_home_auction_hottest);
		EventBus.getDefault().register(this);
		// The preference must be read before init and initAdapter, because both of them branch on
		// gridOrList.
		boolean gl = new SPUtils("sougetianxia").getBoolean("auction_pigeon_list_or_grid",false);
		gridOrList = gl;
		// init has to run first: initAdapter needs mRecyclerView for the header's parent, the
		// load-more listener and setAdapter.
		init();
		initAdapter();
		pageIndex = 0;
		getHotestPigeonsPage(pageIndex);
		setOnFragmentSelectedListener(this);
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		EventBus.getDefault().unregister(this);
	}

	private void initAdapter() {
		if( gridOrList ){
			adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
			// Grid mode only. The header is inflated against the RecyclerView's parent for its
			// layout params without being attached, then added as the adapter header.
			View view = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.header_5dp_padding, (ViewGroup) mRecyclerView.getParent(), false);
			adapter.addHeaderView(view);
		}else{
			adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
		}
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
				if("PIGEON_MODE_SELECT".equals(auctionPigeon.pigeonModeEnum)){
					MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
				}else{
					MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
				}
				Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
				intent.putExtra("data", auctionPigeon);
				// Request code 4 is the one onActivityResult checks for.
				getActivity().startActivityFromFragment(HomeAuctionHottestFragment.this, intent, 4);
			}
		});
		// The adapter requests the next page when scrolling comes within nine items of the end.
		adapter.setPreLoadNumber(9);
		adapter.setOnLoadMoreListener(this, mRecyclerView);
		mRecyclerView.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen returns RESULT_OK for request 4, the feed reloads from page 0.
		// Any other result leaves the list as it is.
		if (Activity.RESULT_OK == resultCode) {
			if (4 == requestCode) {
				pageIndex = 0;
				getHotestPigeonsPage(pageIndex);
			}
		}
	}

	@Override
	public void onFragmentSelected() {
		onRefresh();
	}

	private void init() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		if( gridOrList ) {
			// Two vertical spans. GAP_HANDLING_NONE keeps the manager from moving items between
			// columns to fill gaps, and removing the item animator stops change animations.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setItemAnimator(null);
		}else{
			mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
		}

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if( gridOrList && list2Grid ) {
					StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
					// The array has one entry per span. Only the first span's entry is checked: if
					// it is 0 or 1, the whole adapter is redrawn.
					int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
					if (firstVisibleItems != null) {
						int position = firstVisibleItems[0];
						if( position == 0 || position == 1){
							if( adapter != null ) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});
	}

	public void onRefresh() {
		// Load-more is turned off and the shown items are cleared before page 0 is requested, so
		// the reload starts from an empty list.
		adapter.setEnableLoadMore(false);
		pageIndex = 0;
		adapter.clear();
		getHotestPigeonsPage(pageIndex);
	}

	@Override
	public void onLoadMoreRequested() {
		//分页
		pageIndex = pageIndex + 1;
		// The cursor moves forward before the request. If the request fails, onError steps it
		// back, so the next load-more asks for the same page again. Reaching pages 2, 5 and 10
		// each sends one analytics event.
		if (pageIndex == 2) {//加载到第二页
			MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_2");
		}
		if (pageIndex == 5) {//加载到第五页
			MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_5");
		}
		if (pageIndex == 10) {//加载到第十页
			MobclickAgent.onEvent(getActivity(), "weibo_auction_paging_10");
		}
		getHotestPigeonsPage(pageIndex);
	}

	/**
	 * pageNo is fixed for this request, but the callbacks read pageIndex when the response
	 * arrives. A refresh or load-more made in the meantime therefore marks this response as stale.
	 */
	public void getHotestPigeonsPage(long pageNo) {
		RetrofitProvider.provideRetrofitInstance(0)
				.create(AuctionService.class)
				.getHotestPigeonsPage(pageNo, filterId, gentleId, yuseId, yanshaId, pigeonTypeId
						, minPrice, maxPrice, TaskManager.getInstance().getUserKey())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<NewPage<AuctionPigeon>>() {
					@Override
					public void onStart() {
						super.onStart();
						requestTime = TimeUtils.getNowTimeMills();
						StyledDialog.buildLoading(getApplicationContext(), "加载中...", true, false).show();
					}

					@Override
					public void onComplete() {
						StyledDialog.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						showNetworkError();
						// The cursor is rolled back only when this failed request is still the
						// current one and is not page 0. For example, load-more sets pageIndex to
						// 3, the request fails, and pageIndex returns to 2. If a refresh has
						// already reset it to 0, nothing changes.
						if (pageNo > 0 && pageIndex == pageNo) {
							pageIndex = pageIndex - 1;
						}
						adapter.loadMoreFail();
						StyledDialog.dismissLoading();
					}

					// Ad entries are dropped before display. A page of only ads is skipped and the
					// next page is requested. If the page was empty, paging ends, and the empty
					// view shows when nothing is loaded. Otherwise nothing is shown yet:
					// the items go to the image service and arrive later in loadImgSuccess.
					@Override
					public void onNext(NewPage<AuctionPigeon> newPage) {
						// Drops responses for a page that is no longer current, such as an old
						// load-more finishing after a refresh.
						if (pageNo != pageIndex) {
							return;
						}
						ArrayList<AuctionPigeon> pigeons = new ArrayList<>();
						if( newPage.list != null ){
							for(AuctionPigeon auctionPigeon : newPage.list ){
								if(!auctionPigeon.ad){
									pigeons.add(auctionPigeon);
								}
							}
						}
						if (pigeons.size() < 1) {
							// On page 0 the adapter is cleared before moving on. Requests keep
							// chaining until a page holds a non-ad item or comes back empty; for
							// example, an all-ad page 0 leads to a request for page 1.
							if (newPage.list != null && newPage.list.size() > 0) {
								if (pageIndex == 0) {
									adapter.clear();
								}
								pageIndex++;
								getHotestPigeonsPage(pageIndex);
								return;
							}
							adapter.loadMoreEnd();
							adapter.loadMoreEnd(true);
							if (pageIndex == 0 || adapter.getData().isEmpty()) {
								View view = View.inflate(getApplicationContext(), R.layout.view_listview_empty_view, null);
								adapter.setEmptyView(view);
							}
							return;
						}
						//对图片进行处理
						ImageSizeService.startAuctionPigeonService(TaskManager.getInstance().getCurrentContext(), pigeons, AUCTION_HOTTEST);
					}
				});
	}

	/**
	 * Runs on the main thread for every EventHomeAuctionPigeon posted on the default bus.
	 * Load-more is marked complete before any check, so a null or empty list still ends the
	 * loading state. Only the type check guards the data: page 0 replaces it and later pages
	 * append to it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loadImgSuccess(EventHomeAuctionPigeon event) {
		ArrayList<AuctionPigeon> pigeons = event.list;
		adapter.loadMoreComplete();
		if (pigeons == null) {
			return;
		}
		if (pigeons.size() == 0) {
			return;
		}
		// 处理请求时间和响应时间
		responseTime = TimeUtils.getNowTimeMills();
		// The cast must match gridOrList, which holds because every layout switch builds the
		// matching adapter type.
		if( gridOrList ) {
			((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
		}else{
			((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
		}
		// 处理加载的图像
		if (event.type == AUCTION_HOTTEST) {
			if (pageIndex == 0) {
				adapter.setNewData(pigeons);
			} else {
				adapter.addData(pigeons);
			}
			// Keeps auctionPigeons pointing at the adapter's current data, which the next layout
			// switch builds on.
			auctionPigeons = adapter.getData();
		}
	}

	/**
	 * Receives every String event posted on the default bus. It marks load-more as failed and
	 * closes the loading dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loadImgError(String message) {
		adapter.loadMoreFail();
		StyledDialog.dismissLoading();
	}

	/**
	 * Only stores the filter values, which the next request of any kind uses. setFilterAndRefresh
	 * stores them too but also clears the list and reloads page 0.
	 */
	public void setFilter(String filterId, String gentleId, String yuseId, String yanshaId
			, String pigeonTypeId, String minPrice, String maxPrice) {
		this.filterId = filterId;
		this.gentleId = gentleId;
		this.yuseId = yuseId;
		this.yanshaId = yanshaId;
		this.pigeonTypeId = pigeonTypeId;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
	}

	public void setFilterAndRefresh(String filterId, String gentleId, String yuseId, String yanshaId
			, String pigeonTypeId, String minPrice, String maxPrice) {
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
	 * Returns a new snapshot of the current filter fields, with pigeonTypeId copied into typeId.
	 */
	public FilterRule.FilterOption getFilterOption() {
		FilterRule.FilterOption filterOption = new FilterRule.FilterOption();
		filterOption.filterId = filterId;
		filterOption.gentleId = gentleId;
		filterOption.yuseId = yuseId;
		filterOption.yanshaId = yanshaId;
		filterOption.typeId = pigeonTypeId;
		filterOption.minPrice = minPrice;
		filterOption.maxPrice = maxPrice;
		return filterOption;
	}

	/**
	 * true switches to grid and false to list. Each branch reads the first visible position from
	 * the outgoing layout manager, builds a new adapter over auctionPigeons with the stored
	 * requestTime and a fresh responseTime, and scrolls back to that position.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGridListChanged(EventBoolean event) {
		gridOrList = event.value;
		responseTime = TimeUtils.getNowTimeMills();
		int[] positions = null;
		if( gridOrList ) {
			list2Grid = true;
			int current = 0;
			if (mRecyclerView.getLayoutManager() != null) {
				current = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
			}
			// Uses the same grid settings as init, so a grid reached by switching behaves like one
			// set up at creation.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setItemAnimator(null);
			adapter = new HomeAuctionPigeonGridItemAdapter(auctionPigeons);
			((HomeAuctionPigeonGridItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
			mRecyclerView.setAdapter(adapter);
			mRecyclerView.scrollToPosition(current);
		}else{
			list2Grid = true;
			if (mRecyclerView.getLayoutManager() != null) {
				positions = ((StaggeredGridLayoutManager)(mRecyclerView.getLayoutManager())).findFirstVisibleItemPositions(null);
			}
			mRecyclerView.setLayoutManager(new LinearLayoutManager(TaskManager.getInstance().getCurrentContext()));
			adapter = new HomeAuctionPigeonListItemAdapter(auctionPigeons);
			((HomeAuctionPigeonListItemAdapter) adapter).setRequestTimeAnResponseTime(requestTime, responseTime);
			mRecyclerView.setAdapter(adapter);
			// Restores the first span's position from the grid, or goes to the top when none is
			// available.
			if( positions != null && positions.length > 0){
				mRecyclerView.scrollToPosition(positions[0]);
			}else{
				mRecyclerView.scrollToPosition(0);
			}
		}
		// The click and load-more listeners belonged to the replaced adapter, so they are attached
		// again here with the same behaviour as in initAdapter.
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				AuctionPigeon auctionPigeon = (AuctionPigeon) adapter.getItem(position);
				if("PIGEON_MODE_SELECT".equals(auctionPigeon.pigeonModeEnum)){
					MobclickAgent.onEvent(getActivity(), "weibo_auction_ad");
				}else{
					MobclickAgent.onEvent(getActivity(), "weibo_auction_normal");
				}
				Intent intent = new Intent(getActivity(), AuctionBuyerPigeonDetailActivity.class);
				intent.putExtra("data", auctionPigeon);
				getActivity().startActivityFromFragment(HomeAuctionHottestFragment.this, intent, 4);
			}
		});
		adapter.setOnLoadMoreListener(this, mRecyclerView);
		adapter.setPreLoadNumber(9);
	}
}
