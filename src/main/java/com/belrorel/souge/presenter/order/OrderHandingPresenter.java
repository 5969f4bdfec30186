/*
 * Fetches the buyer's orders in a given state and relays each stage of the request to an
 * IRetrofitResultListener. The call is subscribed on the io scheduler and its callbacks arrive on
 * the Android main thread, in the order start, then success or failure, then completed, or an
 * error in place of completion.
 */
package com.belrorel.souge.presenter.order;

import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class OrderHandingPresenter {

    /**
     * Read when each callback fires, not when the request starts, so calling setListener while a
     * request is pending redirects its remaining callbacks.
     */
    private IRetrofitResultListener listener;

    public OrderHandingPresenter(IRetrofitResultListener listener) {
        this.listener = listener;
    }

    /**
     * The user key is taken from the TaskManager singleton at call time; orderState is passed
     * through unchanged.
     */
    public void getOrderByState(String orderState) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class)
                .getOrderByState(TaskManager.getInstance().getUserKey(), orderState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        listener.onRetrofitStart();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The status must be non-null; any value other than "success" sends
                        // getValue, cast to String, as the failure message.
                        if(baseBean.getStatus().equals("success")) {
                            listener.onRetrofitSuccess(baseBean.getValue());
                        } else {
                            listener.onRetrofitFailure((String) baseBean.getValue());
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
                });
    }

    public IRetrofitResultListener getListener() {
        return listener;
    }

    public void setListener(IRetrofitResultListener listener) {
        this.listener = listener;
    }
}
