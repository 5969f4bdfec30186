/*
 * Lists the seller's refund applications in a pull-to-refresh list and opens
 * SellerRefundDetailActivity for a tapped order. Each load goes through getOrder, which fetches
 * the whole list in one request while a loading dialog is shown. The isRefresh flag links the two
 * paths: it is set before each request, and the response replaces the adapter data only while it
 * is set. A pull-down clears the rows first, so an empty or failed response leaves the list
 * showing the empty view.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.app.Activity;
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
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.presenter.order.OrderParser;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderRefundingAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SellerOrderRefundingFragment extends LazyFragment {
	private PullToRefreshListView pullToRefreshListView;
	private SellerOrderRefundingAdapter adapter;
	/**
	 * True while a refresh response is pending. It is reset only after a non-empty success has
	 * been written to the adapter.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_seller_order_refunding);
		init();
		isRefresh = true;
		getOrder();
	}

	private void init(){
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		View emptyView = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.view_listview_empty_view, null);
		pullToRefreshListView.setEmptyView(emptyView);
		// Only the pull-down gesture is enabled, so gestures trigger onPullDownToRefresh and each
		// load is a full reload.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ILoadingLayout startLabel = pullToRefreshListView.getLoadingLayoutProxy(true, false);
		startLabel.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabel.setRefreshingLabel("正在载入...");// 刷新时
		startLabel.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

// footerLoadingLayout
		ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
// 为ListView设置适配器
		adapter = new SellerOrderRefundingAdapter(TaskManager.getInstance().getCurrentContext());
		pullToRefreshListView.setAdapter(adapter);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// The rows are cleared before the request, so while it runs, and after an empty or
				// failed response, the empty view is shown.
				adapter.clearData();
				getOrder();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Order order = (Order) parent.getAdapter().getItem(position);
				// The whole tapped Order is handed to the detail screen through ActivityUtil.
				ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), SellerRefundDetailActivity.class, order);
			}
		});

	}

	private void getOrder() {
		RetrofitProvider.provideRetrofitInstance(0)
				.create(SellerService.class)
				.getSellerOrderDrawBackApplyList(
						TaskManager.getInstance().getUserKey()
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<BaseBean>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog is dismissed in onComplete or onError, together with the
						// pull-to-refresh header.
						StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在加载", false, false).show();
					}

					@Override
					public void onComplete() {
						pullToRefreshListView.onRefreshComplete();
						StyledDialog.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						StyledDialog.dismissLoading();
						pullToRefreshListView.onRefreshComplete();
						showNetworkError();
					}

					@Override
					public void onNext(BaseBean baseBean) {
						if (baseBean.getStatus().equals("success")) {
							List<Order> list = OrderParser.parseOrderList(baseBean.getValue());
							// An empty result only shows a toast and returns. This leaves
							// isRefresh set, so a later non-empty response still replaces the
							// data.
							if (list.size() <= 0) {
								Toast.makeText(TaskManager.getInstance().getCurrentContext(), "没有更多了", Toast.LENGTH_SHORT).show();
								return;
							}

							// The flag gates the write so the data is replaced only for a load
							// started as a refresh; both callers set it first.
							if (isRefresh) {
								isRefresh = false;
								adapter.setData(list);
							}
						}else {
							// For other statuses the value is read as a message string and shown
							// as a toast.
							showToast(((String) baseBean.getValue()));
						}
					}
				});
	}
}
