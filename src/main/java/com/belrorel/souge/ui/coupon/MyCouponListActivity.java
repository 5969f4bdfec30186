/*
 * Lets the user choose one coupon for a payment. The pre-discount amount arrives as the long extra
 * "data" and is sent with every list request. Picking a row, or the row's own button, returns that
 * CouponUse to the caller under "data" with result code -1 (Activity.RESULT_OK) and closes the
 * screen. The separate bottom button returns a newly built CouponUse instead. The list loads once
 * at creation and again on each pull-to-refresh. The request runs on the io scheduler, its
 * callbacks run on the main thread, and its subscription is kept in mDisposables until onDestroy.
 */
package com.belrorel.souge.ui.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.CouponUse;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.ui.coupon.adapter.MyCouponListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/*
* 使用优惠券，选择一张优惠券使用
* */

public class MyCouponListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyCouponListAdapter adapter;
    /**
     * Read once in onCreate. It is 0 when the caller passed no "data" extra.
     */
    private long beforeDiscountMoney;
    /**
     * Holds every list subscription, so a single dispose in onDestroy stops all pending callbacks
     * from touching views.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_list);
        setWhiteStatusBar();
        // Read before init and the first request, because getUserCouponList sends this value.
        beforeDiscountMoney = getIntent().getLongExtra("data",0);
        setBackListener();
        setCustomTitle("使用红包");
        init();

        // This is the only automatic load. Later loads come only from onRefresh.
        getUserCouponList();
    }

    private void init(){
        mRecyclerView = findViewById(R.id.rv_list);
        adapter = new MyCouponListAdapter(new ArrayList<>());

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding only CouponUse items.
                CouponUse couponUse = (CouponUse) adapter.getItem(position);
                // The expand flag lives on the nested couponUserRecord. The whole list is redrawn
                // so the row shows its new expanded or collapsed state.
                if (view.getId() == R.id.btn_container){
                    couponUse.couponUserRecord.detailExpand = !couponUse.couponUserRecord.detailExpand;
                    adapter.notifyDataSetChanged();
                }
                if (view.getId() == R.id.btn){
                    Intent intent = new Intent();
                    intent.putExtra("data",couponUse);
                    setResult(-1,intent);
                    finish();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CouponUse couponUse = (CouponUse) adapter.getItem(position);
                // Tapping a row selects it only when its item type is 0. Rows of any other type
                // ignore the tap, though their child buttons still work.
                if (couponUse.getItemType() == 0){
                    Intent intent = new Intent();
                    intent.putExtra("data",couponUse);
                    setResult(-1,intent);
                    finish();
                }
            }
        });

        mRecyclerView.setAdapter(adapter);


        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        // This is the activity's own btn, outside the list. It returns a fresh CouponUse rather
        // than a list item, with the same result code, so the caller always receives a "data"
        // extra when this button is used.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("data",new CouponUse());
                setResult(-1,intent);
                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        getUserCouponList();
    }

    /**
     * Builds the coupon service from the Retrofit instance chosen by argument 0, then requests the
     * coupons for the current user key and amount. Each call adds a new subscription to
     * mDisposables.
     */
    private void getUserCouponList(){
        mDisposables.add(RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getUserCouponList(TaskManager.getInstance().getUserKey(),beforeDiscountMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<ArrayList<CouponUse>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        // RxJava delivers either onComplete or onError, never both. So the refresh
                        // spinner is stopped in both, and pull-to-refresh is re-enabled in both.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();

                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);

                        // On failure the list keeps whatever data it had. The empty-page view
                        // appears only if the list is empty, and load-more is marked as failed.
                        View view = View.inflate(getApplicationContext(), R.layout.empty_page_center,null);
                        ((TextView) view.findViewById(R.id.text)).setText("暂时还没有优惠券哦~");
                        adapter.setEmptyView(view);
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<CouponUse>> baseBean) {
                        // Only the status "success" is treated as a result. Any other status
                        // leaves the current items, sets the empty-page view and shows the
                        // server's errorTip as a toast.
                        if ("success".equals(baseBean.status)){
                            ArrayList<CouponUse> datalist = baseBean.value;
                            // An empty result marks load-more as ended, clears the adapter and
                            // shows the empty-page message. The return skips setNewData.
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
                            // setNewData replaces the whole list, so a refresh never appends to
                            // the old items.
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

    @Override
    protected void onDestroy() {
        // Disposed after the views are no longer needed and before the superclass teardown. Any
        // request still running then delivers no callback.
        mDisposables.dispose();
        super.onDestroy();
    }
}
