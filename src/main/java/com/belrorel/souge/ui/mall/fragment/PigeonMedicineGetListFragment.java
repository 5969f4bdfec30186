/*
 * Shows a dialog at the bottom of the screen listing coupons from CouponService. Coupons of type 0
 * are handed to an IOnCouponSelectedListener, and coupons of type 1 can be claimed. Selecting a
 * type-0 coupon, by tapping its row or its btn, notifies the listener and closes the dialog.
 * Tapping btn on a type-1 coupon sends a claim request, and a successful claim reloads the list.
 * The list is fetched once while the dialog is built. A scroll listener closes the dialog when
 * scrolling comes to rest at the top twice in a row.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.ui.coupon.adapter.PigeonMedicineMultiCouponAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PigeonMedicineGetListFragment extends DialogFragment {

  private PigeonMedicineMultiCouponAdapter adapter;
  private RecyclerView mRecyclerView;
  private IOnCouponSelectedListener couponSelectedListener;

  /**
   * Records that the list has already come to rest at the top once. A second rest at the top while
   * this is true dismisses the dialog.
   */
  private boolean scrollToTop = false;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.fragment_pigeon_medicine_coupon_list);
    dialog.setCanceledOnTouchOutside(true); // Cancel outside area with touch.

    // A transparent window background lets only the inflated layout's own drawing show, instead of
    // the theme's window background.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.BOTTOM;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    window.setAttributes(params);

    getArguments();
    mRecyclerView = dialog.findViewById(R.id.recycler);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new PigeonMedicineMultiCouponAdapter(new ArrayList<>());
    // btn selects a type-0 coupon or claims a type-1 coupon. btn_container toggles the coupon's
    // detailExpand flag and rebinds every row.
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Coupon coupon = (Coupon) adapter.getItem(position);
        if (view.getId() == R.id.btn) {
          if (coupon.getItemType() == 0) {
            if (couponSelectedListener != null) {
              couponSelectedListener.couponSelected(coupon);
            }
            // Dismisses even when no listener is registered, so a selection tap always closes the
            // dialog.
            dismiss();
          }
          if (coupon.getItemType() == 1) {
            MobclickAgent.onEvent(getContext(), "mall_detail_couponget");
            // Claiming keeps the dialog open. The list reloads only after the server confirms.
            addCouponUserRecord(coupon.couponId);
          }
        }
        if (view.getId() == R.id.btn_container) {
          coupon.detailExpand = !coupon.detailExpand;
          adapter.notifyDataSetChanged();
        }
      }
    });

    // Whole-row taps act only on type-0 coupons. A type-1 row reacts only through its btn.
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Coupon coupon = (Coupon) adapter.getItem(position);
        if (coupon.getItemType() == 0) {
          if (couponSelectedListener != null) {
            couponSelectedListener.couponSelected(coupon);
          }
          dismiss();
        }
      }
    });
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        Log.e("newState", ":" + newState);

        //0是静止,1是拖动  2是惯性 -1(向上) 1(向下)
        if (newState == 0) {
          boolean b = mRecyclerView.canScrollVertically(-1);
          //如果能向上 把 scrollToTop 重置
          if (b) {
            scrollToTop = false;
          } else {
            //如果不能向上
            if (!scrollToTop) {
              scrollToTop = true;
            } else {
              dismiss();
            }
          }
        }
      }
    });
    // The first fetch starts while the dialog is still being built. Rows appear when the response
    // arrives on the main thread.
    getPigeonMedicineCouponList();
    return dialog;
  }


  /**
   * There is no refresh spinner in this dialog, so onComplete has nothing to reset.
   */
  private void getPigeonMedicineCouponList() {
    RetrofitProvider.provideRetrofitInstance(0)
            .create(CouponService.class)
            .getPigeonMedicineCouponList(TaskManager.getInstance().getUserKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<BaseBean<ArrayList<Coupon>>>() {

              @Override
              public void onError(Throwable e) {
                showToast("网络错误，请重试");
                // View.inflate with a null parent returns a new, unattached view, so the empty
                // view is rebuilt and its text set on every failure.
                View empty_page_center = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                TextView text = (TextView) empty_page_center.findViewById(R.id.text);
                text.setText("暂时还没有优惠券哦~");
                adapter.setEmptyView(empty_page_center);
                adapter.loadMoreFail();
              }

              @Override
              public void onStart() {
                super.onStart();
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onNext(BaseBean<ArrayList<Coupon>> value) {
                // Three outcomes. "success" with rows replaces the list. "success" with zero rows
                // clears the adapter and shows the empty view. Any other status shows the empty
                // view and toasts errorTip while any earlier rows stay in the adapter.
                if ("success".equals(value.status)) {
                  ArrayList<Coupon> couponList = value.value;
                  if (couponList.size() < 1) {
                    adapter.loadMoreEnd();
                    adapter.loadMoreEnd(true);
                    adapter.clear();
                    //empty
                    View empty_page_center = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                    TextView text = (TextView) empty_page_center.findViewById(R.id.text);
                    text.setText("暂时还没有优惠券哦~");
                    adapter.setEmptyView(empty_page_center);
                  } else {
                    adapter.loadMoreComplete();
                    adapter.setNewData(couponList);
                  }
                } else {
                  View empty_page_center = View.inflate(TaskManager.getInstance().getCurrentContext(), R.layout.empty_page_center, null);
                  TextView text = (TextView) empty_page_center.findViewById(R.id.text);
                  text.setText("暂时还没有优惠券哦~");
                  adapter.setEmptyView(empty_page_center);
                  showToast(value.errorTip);
                }

              }
            });
  }

  /**
   * Claims one coupon for the current user. Only a success status triggers a reload; a rejected
   * claim just toasts errorTip and leaves the rows as they are.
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
                // Shown from onSubscribe before the request is sent. Each terminal callback closes
                // it.
                StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "加载中...", true, false).show();

              }

              @Override public void onComplete() {
                StyledDialog.dismissLoading();
              }

              @Override public void onError(Throwable e) {
                // The error path closes the loading dialog itself, because onComplete does not
                // follow onError.
                showToast("网络错误，请重试");
                StyledDialog.dismissLoading();
              }

              @Override public void onNext(BaseBean value) {
                if ("success".equals(value.status)) {
                  showToast("优惠券领取成功");
                  getPigeonMedicineCouponList();
                } else {
                  showToast(value.errorTip);
                }


              }
            });

  }

  /**
   * Toasts use TaskManager's current context rather than getContext(), so a response arriving
   * after the dialog is detached does not depend on this fragment's context.
   */
  private void showToast(String msg) {
    Toast.makeText(TaskManager.getInstance().getCurrentContext(), msg, Toast.LENGTH_SHORT).show();

  }

  /**
   * Implemented by the caller to receive the chosen type-0 coupon. It is called before the dialog
   * dismisses.
   */
  public interface IOnCouponSelectedListener {
    void couponSelected(Coupon coupon);
  }

  /**
   * Optional. Without a listener, a selection only closes the dialog.
   */
  public void setCouponSelectedListener(IOnCouponSelectedListener couponSelectedListener) {
    this.couponSelectedListener = couponSelectedListener;
  }
}
