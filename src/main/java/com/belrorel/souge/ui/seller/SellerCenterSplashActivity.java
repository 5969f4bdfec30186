/*
 * Routes a seller center popup to its target screen and then closes. onCreate reads the
 * SellerCenterPopupInfo passed as the data extra. For the news type, loadNews fetches the article
 * by the info's businessId and opens GewenNewestDetialActivity with it; any other type finishes at
 * once. A loading dialog covers the request, and the request is bound to the activity so it stops
 * at DESTROY.
 */
package com.belrorel.souge.ui.seller;

import android.os.Bundle;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.news.TodayNews;
import com.belrorel.souge.bean.seller.SellerCenterPopupInfo;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.NewsService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.view.impl.gewen.GewenNewestDetialActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SellerCenterSplashActivity extends BaseActivity {

    private SellerCenterPopupInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_center_splash);
        // The launch intent must carry extras with a data entry of this type. Its popup enum and
        // businessId drive the rest of the screen.
        info = (SellerCenterPopupInfo) getIntent().getExtras().get("data");
        //做跳转
        dealType();
    }

    private void dealType() {
        // Only this exact text leads to a request, and every other value closes the screen
        // straight away.
        if(info.sellerCenterPopupEnum.equals("SELLER_CENTER_POPUP_NEWS")) {
            //跳转闪讯详情
            loadNews();
        } else {
            finish();
        }
    }

    private void loadNews() {
        RetrofitProvider
                .provideRetrofitInstance(0)
                .create(NewsService.class)
                .loadNews(TaskManager.getInstance().getUserKey(), info.businessId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TodayNews>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<TodayNews>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(SellerCenterSplashActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // A failed load tells the user and then closes, so the blank screen does
                        // not stay open.
                        Toast.makeText(SellerCenterSplashActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onNext(TodayNews news) {
                        // The fetched article is passed whole to the detail screen. This screen
                        // then closes, so pressing back skips it.
                        ActivityUtil.startActivity(SellerCenterSplashActivity.this, GewenNewestDetialActivity.class, news);
                        finish();
                    }
                });
    }
}
