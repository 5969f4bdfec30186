/*
 * Fetches a seller's credit info from the auction service and builds a tabbed pager from it.
 * onCreate reads the seller id ("data") and the starting tab ("index", default 0) from the intent
 * extras and starts the request. The pager is built only after a successful reply, in init, which
 * opens the stored selectedPage. The request runs on the io scheduler, its results arrive on the
 * main thread, and the subscription is disposed when the activity is destroyed. A loading dialog
 * is shown on subscribe and dismissed on error or completion.
 */
package com.belrorel.souge.view.impl.sale;

import android.graphics.Color;
import android.os.Bundle;

import com.hss01248.dialog.StyledDialog;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.sale.adapter.BusinessCreditRatingIndicatorAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BusinessCreditRatingActivity extends BaseActivity {

    private IndicatorViewPager indicatorViewPager;
    /**
     * The starting tab is kept in a field because the reply, and so init, comes after onCreate has
     * returned.
     */
    private int selectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_credit_rating);
        String sellerId = getIntent().getExtras().getString("data");
        selectedPage = getIntent().getExtras().getInt("index",0);
        getSellerCreditInfo(sellerId);
        setBackListener();
        setCustomTitle("商家信用评价");

    }

    private void init(User user) {
        final SViewPager viewPager = (SViewPager) findViewById(R.id.viewpager);
        Indicator indicator = (Indicator) findViewById(R.id.tab_indicator);
        // Red sliding bar drawn under the selected tab, with height 7.
        indicator.setScrollBar(new ColorBar(this, Color.rgb(223, 48, 49), 7));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        int selectColor = getResources().getColor(android.R.color.holo_red_dark);
        int unSelectColor = getResources().getColor(R.color.text_gray);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(15, 15));
        indicatorViewPager.setAdapter(new BusinessCreditRatingIndicatorAdapter(getSupportFragmentManager(), this,user));
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(true);
        // Set after the adapter so the index refers to pages that already exist.
        viewPager.setCurrentItem(selectedPage);
    }

    private void getSellerCreditInfo(String userId) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(AuctionService.class)
                .getSellerCreditInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(BusinessCreditRatingActivity.this, "正在加载", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Any status other than "success" only shows the network error; the
                        // loading dialog is still closed in onComplete.
                        if (baseBean.getStatus().equals("success")) {
                            User user = new User();
                            // The reply value must be a map; ReflectUtil.mapToObject fills a fresh
                            // User from it before the tabs are built around that user.
                            ReflectUtil.mapToObject((Map<String,Object>)baseBean.getValue(),user);
                            init(user);
                        }else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
