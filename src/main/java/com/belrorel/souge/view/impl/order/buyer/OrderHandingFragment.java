/*
 * Fetches the buyer's order counts from the server when the lazy view is first created, and only
 * then builds the tab strip and view pager around them. The reply's value is a raw map that is
 * copied by reflection onto a new OrderNums, and init passes that object to the pager adapter.
 * init runs only from a successful reply, so a failed or rejected request leaves the tabs without
 * an adapter. After building, the pager jumps to the tab given by the "index" argument.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.OrderNums;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.order.buyer.adapter.OrderHandingIndicatorAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderHandingFragment extends LazyFragment {
    private FixedIndicatorView indicatorView;
    private SViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Set only when a successful reply arrives, just before init is called with it.
     */
    private OrderNums nums;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_order_handing);
        // The views are looked up before the request starts, so they are ready when the
        // asynchronous reply reaches init.
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.tab_indicator);
        getOrderNums();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

    }

    /**
     * 初始化
     */
    private void init(OrderNums nums) {
        // Links the indicator and the pager so that swiping and tab taps stay in step; it is built
        // anew on each init call.
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        int selectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = TaskManager.getInstance().getCurrentContext().getResources().getColor(android.R.color.darker_gray);
        // The two colours and the two text sizes set the selected tab apart from the unselected
        // ones during transitions.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(15.400001f, 14));
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(true);


        // The adapter receives the fetched counts and the child fragment manager, so the tab pages
        // are owned by this fragment.
        indicatorViewPager.setAdapter(new OrderHandingIndicatorAdapter(getChildFragmentManager(), TaskManager.getInstance().getCurrentContext(),nums));
        // Requires the fragment to have been created with arguments; a missing "index" key reads
        // as 0, the first tab.
        int index = getArguments().getInt("index");
        indicatorViewPager.setCurrentItem(index, false);
    }

    private void getOrderNums() {

        BuyerOrderService buyerOrderService = RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class);
        buyerOrderService.queryNums(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Any status other than "success" is treated as a rejection whose value is
                        // a message string.
                        if (baseBean.getStatus().equals("success")) {
                            Map map = (Map) baseBean.getValue();
                            nums = new OrderNums();
                            ReflectUtil.mapToObjectFromNet(map, nums);
                            init(nums);
                        } else {
                            showToast((String) baseBean.getValue());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only reports the error; the tabs stay unbuilt until the view is created
                        // again.
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
