/*
 * Loads the current user's seller credit info by uid and, only after a success response, builds
 * the tabbed evaluation screen. It then hands the returned User to
 * SellerOrderEvaluationIndicatorAdapter, which supplies the tab pages. A network failure or any
 * other status shows a network error and leaves the tabs unbuilt.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.os.Bundle;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.view.impl.order.seller.adapter.SellerOrderEvaluationIndicatorAdapter;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SellerOrderEvaluationFragment extends LazyFragment {

    private IndicatorViewPager indicatorViewPager;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_seller_order_evaluation);
        // The view has no tabs or pager content until this request succeeds and calls init.
        getSellerCreditInfo(TaskManager.getInstance().getUser().uid);
    }

    /**
     * Wires the tab indicator to the swipeable pager, styles the tabs and sets the adapter that
     * creates one page per tab.
     */
    private void init(User entity) {
        SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        Indicator indicator = (Indicator) findViewById(R.id.tab_indicator);
        indicator.setSelectedItemBoldType(true);//选择的时候，是否让font加粗变黑体
        indicator.setScrollBar(new DrawableBar(TaskManager.getInstance().getCurrentContext(), R.mipmap.bg_scroll_bar_red));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // Selected tabs use the dark red colour and others use s_text. Both text sizes are 12, so
        // switching tabs changes only the colour.
        int selectedColor = getResources().getColor(android.R.color.holo_red_dark), unSelectedColor = getResources().getColor(R.color.s_text);
        OnTransitionTextListener onTransitionTextListener = new OnTransitionTextListener().setColor(selectedColor, unSelectedColor).setSize(12, 12);
        indicator.setOnTransitionListener(onTransitionTextListener);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(true);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        indicatorViewPager.setAdapter(new SellerOrderEvaluationIndicatorAdapter(getChildFragmentManager(), getContext(), entity));
    }


    private void getSellerCreditInfo(String uid) {
        AuctionService service = RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class);
        // The request is tied to DESTROY, so it is disposed with the fragment and init never runs
        // on a destroyed view.
        service.getSellerCreditViewInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<User>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<User>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<User> userBaseBean) {
                        // Any status other than "success" is handled like a network failure.
                        if (userBaseBean.getStatus().equals("success")) {
                            init(userBaseBean.value);
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

}
