/*
 * Fetches pigeon-for-sale listings from the mobile API on an IO thread and relays each stage of
 * the request to one shared IRetrofitResultListener on the Android main thread. Both fetch methods
 * build the service from the MOBILE_TYPE Retrofit instance and pass the session user key from
 * TaskManager as the first argument. They then map the observer callbacks onto the listener's
 * start, success, failure, error and completion hooks. The observers read the listener field when
 * each callback fires, so a listener swapped through setListener also receives results of requests
 * already in flight.
 */
package com.belrorel.souge.presenter.sale;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.weibo.SameCityPigeon;
import com.belrorel.souge.bean.weibo.SellCityPigeon;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.WeiboService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WeiboSellerPresenter {

    /**
     * Receives every callback and is called without a null check, so it must be set before a
     * request starts; onStart uses it as soon as the request is subscribed.
     */
    private IRetrofitResultListener listener;
    //全站信鸽
    public static final int SALE_ALL = 0;
    //同城信鸽
    public static final int SALE_CITY = 1;
    //同省信鸽
    public static final int SALE_PROVINCE = 2;
    //推荐卖家信鸽
    public static final int SALE_RECOMMEND = 3;

    public WeiboSellerPresenter(IRetrofitResultListener l) {
        listener = l;
    }

    /**
     * 全站转让
     */
    public void getData(int saleType, String relationId, String userId, String province
            , String city, final String customizeNumFlag, final String xykFlag, final String kdFlag
            , final String sex, final String priceFlag, final String orderFlag, final String blueContentFlag) {
        // Every filter argument, saleType included, goes to getSalePigeonList unchanged. The
        // response reaches the listener as-is, with no status check, unlike getSellPigeon.
        RetrofitProvider.provideRetrofitInstance(RetrofitProvider.MOBILE_TYPE)
                .create(WeiboService.class)
                .getSalePigeonList(TaskManager.getInstance().getUserKey(), saleType, relationId, userId
                        , province, city, customizeNumFlag
                        , xykFlag, kdFlag, sex, priceFlag, orderFlag, blueContentFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<SameCityPigeon>() {
                    // Hands over the raw SameCityPigeon, so the listener has to judge the content
                    // itself.
                    @Override
                    public void onNext(SameCityPigeon value) {
                        listener.onRetrofitSuccess(value);
                    }

                    // Network, HTTP and conversion failures end the stream here, and onComplete
                    // never follows, so the listener gets either onRetrofitError or
                    // onRetrofitCompleted but not both.
                    @Override
                    public void onError(Throwable e) {
                        listener.onRetrofitError(e);
                    }

                    @Override
                    public void onComplete() {
                        listener.onRetrofitCompleted();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs inside subscribe() on the caller's thread, not through the
                        // main-thread scheduler, so onRetrofitStart comes before any other
                        // callback.
                        listener.onRetrofitStart();
                    }
                });
    }

    /**
     * 同城转让
     */
    public void getSellPigeon(int salePigeonType, String pageStartTime, String pageEndTime
            , Long pageIndex, Long pageSize, String relationId, String userId
            , String province, String city, String customizeNumFlag
            , String xykFlag, String kdFlag) {
        // Paged variant: the page time window and pageIndex/pageSize are forwarded as given, along
        // with the same user key and location and flag filters as getData.
        RetrofitProvider.provideRetrofitInstance(RetrofitProvider.MOBILE_TYPE)
                .create(WeiboService.class)
                .getSellPigeonByPage(TaskManager.getInstance().getUserKey(),
                        salePigeonType, pageStartTime, pageEndTime, pageIndex
                        , pageSize, relationId, userId, province
                        , city, customizeNumFlag, xykFlag
                        , kdFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<SellCityPigeon<GoodsRecord>>>() {
                    @Override
                    public void onNext(BaseBean<SellCityPigeon<GoodsRecord>> value) {
                        // Only the exact status "success" reaches onRetrofitSuccess. Any other
                        // value, null included, goes to onRetrofitFailure with errorTip.
                        // onComplete still follows either way, so completion is reported after a
                        // failure too.
                        if ("success".equals(value.status)) {
                            listener.onRetrofitSuccess(value);
                        } else {
                            listener.onRetrofitFailure(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onRetrofitError(e);
                    }

                    @Override
                    public void onComplete() {
                        listener.onRetrofitCompleted();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        listener.onRetrofitStart();
                    }
                });
    }

    public IRetrofitResultListener getListener() {
        return listener;
    }

    public void setListener(IRetrofitResultListener listener) {
        this.listener = listener;
    }
}
