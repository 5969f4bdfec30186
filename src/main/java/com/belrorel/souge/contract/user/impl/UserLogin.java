/*
 * Implements the login model. getCity builds a Retrofit client, calls the city endpoint of
 * BaseService, runs the request on the RxJava IO scheduler and delivers the results on the Android
 * main thread.
 */
package com.belrorel.souge.contract.user.impl;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.City;
import com.belrorel.souge.contract.base.OnCityListener;
import com.belrorel.souge.contract.user.IUserLogin;
import com.belrorel.souge.contract.user.OnLoginListener;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.List;

public class UserLogin implements IUserLogin {
    @Override
    public void login(String username, String password, OnLoginListener listener) {

    }

    @Override
    public void getCity(OnCityListener listener) {
        // The provider is asked for a client on every call; the argument is passed to
        // RetrofitProvider unchanged.
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        retrofit.create(BaseService.class).getCity(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<List<City>>>() {
                    // Runs once when the subscription starts, before any result arrives; the super
                    // call keeps DisposableObserver's default start behaviour.
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onNext(BaseBean<List<City>> listBaseBean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Because of observeOn, this runs on the main thread, so the listener may
                        // update views; the Throwable itself is not passed on.
                        listener.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
