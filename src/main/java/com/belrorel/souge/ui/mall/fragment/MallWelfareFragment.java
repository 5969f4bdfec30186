/*
 * Shows the current user's coupons in a pull-to-refresh RecyclerView and lets a logged-in user
 * claim them. The list is fetched through CouponService each time the lazy fragment resumes, is
 * selected or is pulled to refresh, and again after each claim response. Each successful non-empty
 * fetch replaces the adapter's rows wholesale with setNewData. List fetches are tracked in one
 * CompositeDisposable that is cleared with the view. Claim requests run outside it and show a
 * loading dialog until they end.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.ui.coupon.adapter.PigeonMedicineMultiCouponAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MallWelfareFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, LazyFragment.IOnFragmentSelectedListener {
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private PigeonMedicineMultiCouponAdapter adapter;
  /**
   * Holds the list-fetch subscriptions. Clearing it in onDestroyView drops late responses so they
   * never reach mSwipeRefreshLayout or adapter after the view is gone.
   */
  private final CompositeDisposable mDisposables = new CompositeDisposable();
  @Override
  protected void onCreateViewLazy(Bundle savedInstanceState) {
    super.onCreateViewLazy(savedInstanceState);
    // The layout must be set before init(), because init() looks up rv_list and swipeLayout inside
    // it.
    setContentView(R.layout.fragment_mall_welfare);
    init();
    setOnFragmentSelectedListener(this);
  }

  @Override
  protected void onResumeLazy() {
    super.onResumeLazy();
    getPigeonMedicineCouponList();
  }

  @Override
  public void onFragmentSelected() {
    getPigeonMedicineCouponList();
  }

  private void init(){
    mRecyclerView = ((RecyclerView) findViewById(R.id.rv_list));
    adapter = new PigeonMedicineMultiCouponAdapter(new ArrayList<>());
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // One listener serves two child views of a row, the claim button btn and the expand toggle
        // btn_container. Both id checks run independently.
        Coupon coupon = (Coupon) adapter.getItem(position);
        if (view.getId() == R.id.btn) {
          // A logged-out tap only starts login. The claim is not repeated afterwards, so the user
          // has to tap again once logged in.
          if (TaskManager.getInstance().isLogin()) {
            // Only items whose type is 1 can be claimed here. A button tap on any other type does
            // nothing.
            if (coupon.getItemType() == 1) {
              MobclickAgent.onEvent(getContext(), "mall_coupon_get");
              addCouponUserRecord(coupon.couponId);
            }
          } else {
            TaskManager.getInstance().login();
          }
        }
        if (view.getId() == R.id.btn_container) {
          // detailExpand is stored on the Coupon object itself, so the flag lasts until setNewData
          // swaps in new objects. notifyDataSetChanged rebinds every row to redraw it.
          coupon.detailExpand = !coupon.detailExpand;
          adapter.notifyDataSetChanged();
        }
      }
    });
    mRecyclerView.setAdapter(adapter);

    //设置刷新时动画的颜色，可以设置4个
    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(223, 48, 49));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
  }

  @Override public void onRefresh() {
    getPigeonMedicineCouponList();
  }

  @Override
  public void onDestroyView() {
    // clear(), unlike dispose(), leaves the container usable, so a rebuilt view can add new
    // fetches to it.
    mDisposables.clear();
    super.onDestroyView();
  }


  private void getPigeonMedicineCouponList() {
    mDisposables.add(RetrofitProvider.provideRetrofitInstance(0)
        .create(CouponService.class)
        .getPigeonMedicineCouponList(TaskManager.getInstance().getUserKey())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {

          @Override
          public void onError(Throwable e) {
            // onError and onComplete are exclusive terminal events, so the spinner must be stopped
            // here as well or it would keep spinning after a network failure.
            showNetworkError();
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
            View empty_coupon = View.inflate(getApplicationContext(), R.layout.empty_coupon, null);
            adapter.setEmptyView(empty_coupon);
            adapter.loadMoreFail();
          }

          @Override
          public void onStart() {
            super.onStart();
          }

          @Override
          public void onComplete() {
            // Runs after onNext whatever the status field said, so the spinner also stops when the
            // server reports a failure.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
          }

          @Override
          public void onNext(BaseBean<ArrayList<Coupon>> value) {
            // Three outcomes. "success" with rows replaces the list. "success" with zero rows
            // clears the adapter and sets the empty layout. Any other status sets the empty layout
            // and toasts errorTip without clearing the existing rows.
            if ("success".equals(value.status)) {
              ArrayList<Coupon> couponList = value.value;
              if (couponList.size() < 1) {
                adapter.loadMoreEnd();
                adapter.loadMoreEnd(true);
                adapter.clear();
                //empty
                View empty_coupon = View.inflate(getApplicationContext(), R.layout.empty_coupon, null);
                adapter.setEmptyView(empty_coupon);
              } else {
                adapter.loadMoreComplete();
                adapter.setNewData(couponList);
              }
            } else {
              View empty_coupon = View.inflate(getApplicationContext(), R.layout.empty_coupon, null);
              adapter.setEmptyView(empty_coupon);
              showToast(value.errorTip);
            }

          }
        }));
  }

  /**
   * Claims one coupon for the current user, then re-fetches the list in onNext whether the server
   * accepted or rejected the claim. On a network error only the loading dialog is closed and the
   * list is not reloaded.
   */
  private void addCouponUserRecord(long couponId) {
    RetrofitProvider
        .provideRetrofitInstance(0)
        .create(CouponService.class)
        .addCouponUserRecord(TaskManager.getInstance().getUserKey(), couponId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<BaseBean>() {
          @Override public void onStart() {
            super.onStart();
            // onStart runs from onSubscribe on the subscribing main thread before the request is
            // sent. The dialog therefore appears at once, and each terminal callback below must
            // dismiss it.
            StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();

          }

          @Override public void onComplete() {
            StyledDialog.dismissLoading();
          }

          @Override public void onError(Throwable e) {
            showNetworkError();
            StyledDialog.dismissLoading();
          }

          @Override public void onNext(BaseBean value) {
            if ("success".equals(value.status)) {
              showToast("优惠券领取成功");
            } else {
              showToast(value.errorTip);

            }
            getPigeonMedicineCouponList();

          }
        });

  }
}
