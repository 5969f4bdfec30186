/*
 * Coupon claim centre listing coupons from getPigeonMedicineCouponList. onResume and
 * pull-to-refresh both reload the list. In a row, btn acts by item type: type 0 closes the screen,
 * and type 1 claims the coupon when the user is logged in or calls TaskManager's login otherwise.
 * A successful claim shows a toast and reloads the list. btn_container toggles the row's details.
 * List subscriptions go into mListDisposables, which is cleared in onDestroy. The claim request
 * shows a loading dialog while it runs.
 */
package com.belrorel.souge.ui.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.ui.coupon.adapter.PigeonMedicineMultiCouponAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PigeonMedicineCouponListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PigeonMedicineMultiCouponAdapter adapter;
    /**
     * Holds the list subscriptions. clear() in onDestroy disposes every one, so no result reaches
     * views after the activity is gone.
     */
    private final CompositeDisposable mListDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_medicine_coupon_list);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("鸽药商城领券中心");
        // init must run before onResume, because the load started there uses the adapter and the
        // refresh layout created here.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here, not in onCreate, refreshes the list each time the screen comes back to the
        // foreground, including the first time it is shown.
        getPigeonMedicineCouponList();
    }

    @Override
    protected void onDestroy() {
        mListDisposables.clear();
        super.onDestroy();
    }

    private void init(){
        mRecyclerView = findViewById(R.id.rv_list);
        adapter = new PigeonMedicineMultiCouponAdapter(new ArrayList<>());

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The cast relies on the adapter holding only Coupon items.
                Coupon item = (Coupon) adapter.getItem(position);
                if (view.getId() == R.id.btn){
                    // A type-0 row's button only closes this screen.
                    if (item.getItemType() == 0){
                        PigeonMedicineCouponListActivity.this.finish();
                    }
                    // A type-1 row's button claims the coupon. Logged-out users are sent to
                    // TaskManager's login instead, and nothing is claimed in that case.
                    if (item.getItemType() == 1){
                        // 领取优惠券
                        if (TaskManager.getInstance().isLogin()){
                            addCouponUserRecord(item.couponId);
                        }else {
                            TaskManager.getInstance().login();
                        }
                    }
                }

                if (view.getId() == R.id.btn_container){
                    // Here the expand flag sits on the Coupon itself. The full list is redrawn so
                    // the row's detail area matches the flag.
                    item.detailExpand = !item.detailExpand;
                    adapter.notifyDataSetChanged();
                }
            }
        });



        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        // Uses the activity as context for the layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    public void onRefresh() {
        getPigeonMedicineCouponList();
    }

    /**
     * Same flow as a refresh. The request sends only the user key, and its subscription is added
     * to mListDisposables so onDestroy can stop it.
     */
    private void getPigeonMedicineCouponList(){
        mListDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getPigeonMedicineCouponList(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner on normal completion. onError repeats this because the
                        // stream ends with one or the other.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();

                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);

                        // After a failure the current rows stay. The empty-page view shows only
                        // when there are none, and load-more is marked failed.
                        View view = View.inflate(getApplicationContext(), R.layout.empty_page_center,null);
                        ((TextView) view.findViewById(R.id.text)).setText("暂时还没有优惠券哦~");
                        adapter.setEmptyView(view);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<Coupon>> baseBean) {
                        // Any status other than "success" keeps the current rows and shows
                        // errorTip as a toast.
                        if ("success".equals(baseBean.status)){
                            ArrayList<Coupon> datalist = baseBean.value;
                            // With no coupons returned, load-more is ended, the adapter is emptied
                            // and the empty-page message is set. The return skips setNewData.
                            if (datalist.size() < 1){
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                                adapter.clear();
                                View view2 = View.inflate(getApplicationContext(), R.layout.empty_page_center,null);
                                ((TextView) view2.findViewById(R.id.text)).setText("暂时还没有优惠券哦~");
                                adapter.setEmptyView(view2);
                                return;
                            }
                            adapter.loadMoreComplete();
                            // Replaces all rows with the server's list rather than appending.
                            adapter.setNewData(datalist);
                        }else {
                            View view = View.inflate(getApplicationContext(), R.layout.empty_page_center,null);
                            ((TextView) view.findViewById(R.id.text)).setText("暂时还没有优惠券哦~");
                            adapter.setEmptyView(view);
                            showToast(baseBean.errorTip);
                        }
                    }
                }));
    }

    // 领取优惠券
    private void addCouponUserRecord(long userCouponId){
        // Sends the row's couponId with the current user key. The subscription uses subscribe with
        // a DisposableObserver, so the callbacks below drive the loading dialog.
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .addCouponUserRecord(TaskManager.getInstance().getUserKey(),userCouponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when the subscription starts, before any response. The
                        // dialog therefore covers the whole request and is closed in both
                        // onComplete and onError.
                        StyledDialog.buildLoading(PigeonMedicineCouponListActivity.this, "加载中...",true,false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.status)){
                            showToast("优惠券领取成功");

                            // After a successful claim the whole list is fetched again, so every
                            // row shows the server's current data.
                            getPigeonMedicineCouponList();
                        }else {
                            showToast(baseBean.errorTip);
                        }
                    }
                });
    }
}
