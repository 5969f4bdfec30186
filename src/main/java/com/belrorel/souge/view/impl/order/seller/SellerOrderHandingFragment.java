/*
 * Loads the seller's order counts first, and only then builds the tabbed pager of order lists,
 * passing the counts to SellerOrderHandingIndicatorAdapter. onCreateViewLazy finds the pager and
 * indicator views, and getOrderNums fetches the counts under a loading dialog. A success response
 * is mapped into an OrderNums by reflection and handed to init. If the request fails or returns
 * another status, init is not called and the pager gets no adapter.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.os.Bundle;

import com.hss01248.dialog.StyledDialog;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.OrderNums;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderHandingIndicatorAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SellerOrderHandingFragment extends LazyFragment {

	private IndicatorViewPager indicatorViewPager;
	private SViewPager viewPager;
	private Indicator indicatorView;

	/**
	 * Filled from the counts response and null until a success response arrives.
	 */
	private OrderNums nums;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_seller_order_handing);
		viewPager = (SViewPager) findViewById(R.id.viewpager);
		indicatorView = (Indicator) findViewById(R.id.tab_indicator);

		getOrderNums();
	}

	private void init(OrderNums nums){
		indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
		int selectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(android.R.color.holo_red_dark);
		int unselectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(android.R.color.darker_gray);
		// Selected tabs use dark red at size 15.4 and the others use grey at size 14. The
		// transition listener moves text between these values as pages change.
		indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unselectColor).setSize(15.400001f,14f));
		// Keeps up to three pages on each side of the current one alive, so nearby tab fragments
		// are not rebuilt when switching.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCanScroll(true);
		indicatorViewPager.setAdapter(new SellerOrderHandingIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(), nums));
		// The fragment must be created with an arguments bundle; if the index key is missing,
		// getInt gives 0, the first tab.
		int i = getArguments().getInt("index");
		indicatorViewPager.setCurrentItem(i, false);
	}

	private void getOrderNums(){
		RetrofitProvider.provideRetrofitInstance(0)
				.create(SellerService.class)
				.queryNums(
						TaskManager.getInstance().getUserKey()
				)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<BaseBean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
				.subscribe(new DisposableObserver<BaseBean>() {
					@Override
					public void onStart() {
						super.onStart();
						StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();
					}

					@Override
					public void onComplete() {
						StyledDialog.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						StyledDialog.dismissLoading();
						showNetworkError();
					}

					@Override
					public void onNext(BaseBean baseBean) {
						if (baseBean.getStatus().equals("success")) {
							nums = new OrderNums();
							ReflectUtil.mapToObject(((Map) baseBean.getValue()), nums);
                            StyledDialog.dismissLoading();
							init(nums);
						}else {
							// For other statuses the value is read as a message string and shown
							// as a toast.
							showToast(((String) baseBean.getValue()));
						}
					}
				});

	}
}
