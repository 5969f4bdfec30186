/*
 * Drives a list of the user's goods records for sale: each row shows the title image, title, price
 * formatted from its stored amount and a status label, with buttons to delete, share, edit the
 * price or open the promotion cashier screen. Deleting and editing the price call SaleService
 * through Retrofit, run the request on the io scheduler and handle the result on the main thread,
 * with a loading dialog built when the subscription starts. On success they change mData in place
 * and call notifyDataSetChanged so the list redraws. The open price dialog is kept in a field so
 * that its cancel button and the edit's success callback can both close it.
 */
package com.belrorel.souge.view.impl.sale.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.bean.enums.GoodStatus;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.filters.MoneyInputFilter;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.belrorel.souge.view.impl.pay.CashierPigeonPopularizeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

public class ManagerItemAdapter extends BaseAdapterImpl<GoodsRecord> {

  /**
   * Trimmed price text last submitted from the price dialog; it is overwritten on each OK click.
   */
  private String content;
  /**
   * Price dialog currently shown, if any. It is set when the edit button is clicked and set to
   * null when cancel closes it or when a price update succeeds.
   */
  private Dialog dialog;


  public ManagerItemAdapter(Context context) {
    super(context);
  }

  /**
   * Supplies no test rows.
   */
  @Override protected ArrayList<GoodsRecord> createTestData() {
    return null;
  }

  /**
   * Inflates a row only when there is no recycled view, and stores a ViewHolder in the view's tag
   * so recycled rows skip the findViewById lookups.
   */
  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext)
          .inflate(R.layout.adapter_sale_manager_item, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // All listeners are bound again on every call because a recycled row may now show a different
    // record.
    final GoodsRecord detail = mData.get(position);
    RequestOptions options = new RequestOptions().centerCrop();
    Glide.with(mContext).load(detail.titleImg).apply(options).into(holder.ivPhoto);
    holder.tvItemTitle.setText(detail.title);
    holder.tvItemPrice.setText(MoneyLongToString.convertWith¥(detail.pigeonPrice));
    if (detail.goodStatus == GoodStatus.上架) {
      holder.status.setText("展售中");
    } else if (detail.goodStatus == GoodStatus.下架) {
      holder.status.setText("已售出下架");
    }
    holder.tvItemDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The mContext cast means the adapter must be created with an Activity. Only the first
        // button deletes; the second only closes the alert.
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确定删除正在展售的鸽子吗？删除后无法恢复", new MyDialogListener() {
          @Override public void onFirst() {
            // Looks up the record at this row position when the confirm button is pressed, not
            // when the row was bound.
            delete(mData.get(position));
          }

          @Override public void onSecond() {

          }
        }).show();
      }
    });
    holder.share.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showShareFragment(detail);
      }
    });
    holder.modify.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Each click inflates a fresh dialog view for this record and keeps the shown dialog so
        // that cancel and a successful update can dismiss it.
        dialog = StyledDialog.buildCustom(mContext, getDialogView(detail), Gravity.CENTER).show();
      }
    });
    holder.popularize.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The record id is passed to the promotion screen as a Long.
        ActivityUtil.startActivity((Activity) mContext, CashierPigeonPopularizeActivity.class,
            Long.valueOf(detail.id));
      }
    });
    return convertView;
  }

  /**
   * Sends the user key and the record id as a string. The server message is toasted whatever the
   * outcome, and the row is removed only when the status is "success".
   */
  private void delete(final GoodsRecord detail) {
    RetrofitProvider.provideRetrofitInstance(0).create(SaleService.class)
        .delete(TaskManager.getInstance().getUserKey(), detail.getId() + "")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<BaseBean<String>>() {
          @Override public void onNext(BaseBean<String> value) {
            showToast(value.getValue());
            if (value.getStatus().equals("success")) {
              // Removes the record object itself, not an index, so the row goes even if the list
              // moved since the click.
              mData.remove(detail);
              notifyDataSetChanged();
            }
          }

          @Override public void onError(Throwable e) {
            StyledDialog.dismissLoading();
            showNetworkError();
          }

          @Override public void onComplete() {
            StyledDialog.dismissLoading();
          }

          // Runs on subscribe, before the request is sent.
          @Override protected void onStart() {
            super.onStart();
            StyledDialog.buildLoading(mContext, "正在删除", false, false);
          }
        });
  }

  /**
   * Needs a logged-in user and a FragmentActivity context. The record goes to the share fragment
   * as a Serializable under "data"; when not logged in, login is started and nothing is shown.
   */
  public void showShareFragment(GoodsRecord detail) {
    if (TaskManager.getInstance().isLogin()) {
      DialogFragment dialogFragment = new SharePigeonFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("data", detail);
      dialogFragment.setArguments(bundle);
      dialogFragment.show(
          ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction(),
          "share_fragment");
    } else {
      TaskManager.getInstance().login();
    }
  }

  /**
   * Builds the price-edit dialog for one record. Its cancel and OK buttons act through the dialog
   * field, so the view is only useful once its dialog has been stored there.
   */
  private View getDialogView(final GoodsRecord data) {
    View view =
        LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_pigeon_price, null, false);
    TextView title = (TextView) view.findViewById(R.id.title_text);
    TextView cancel = (TextView) view.findViewById(R.id.cancel);
    TextView ok = (TextView) view.findViewById(R.id.ok);
    // This local EditText shadows the content field, so the field is reached through
    // ManagerItemAdapter.this.
    final EditText content = (EditText) view.findViewById(R.id.content);
    title.setText("修改价格");
    content.setHint("请输入价格");
    content.setFilters(new InputFilter[] { new MoneyInputFilter() });
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        dialog = null;
      }
    });
    ok.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ManagerItemAdapter.this.content = content.getText().toString().trim();
        // Blank input shows a toast and leaves the dialog open without a request.
        if (TextUtils.isEmpty(ManagerItemAdapter.this.content)) {
          showToast("请输入价格");
          return;
        } else {
          modify(data.id, ManagerItemAdapter.this.content);
        }
      }
    });
    return view;
  }

  /**
   * The price text is in yuan and goes to the server as whole cents, e.g. "12.5" becomes 1250,
   * rounded to the nearest cent.
   */
  private void modify(long id, String price) {
    // Double.parseDouble throws for text it cannot parse, before any request is made.
    RetrofitProvider.provideRetrofitInstance(0).create(SaleService.class)
        .updatePrice(TaskManager.getInstance().getUserKey(), id, (int) Math.round(Double.parseDouble(price)*100))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<BaseBean>() {
          @Override public void onNext(BaseBean value) {
            if (value.getStatus().equals("success")) {
              GoodsRecord goods = new GoodsRecord();
              // On success the response value is a map, which is copied into a new GoodsRecord.
              // The row with the same id is then replaced at the same index, so the list order is
              // kept.
              ReflectUtil.mapToObject((Map) value.getValue(), goods);
              for (int i = 0; i < mData.size(); i++) {
                if (goods.id == mData.get(i).id) {
                  mData.remove(i);
                  mData.add(i, goods);
                  notifyDataSetChanged();
                }
              }
              // The dialog closes only on success. On failure the server message is toasted and
              // the dialog stays open so the price can be entered again.
              if (dialog != null) {
                dialog.dismiss();
              }
              dialog = null;
            } else {
              showToast((String) value.getValue());
            }
          }

          @Override public void onError(Throwable e) {
            StyledDialog.dismissLoading();
            showNetworkError();
          }

          @Override public void onComplete() {
            StyledDialog.dismissLoading();
          }

          @Override protected void onStart() {
            super.onStart();
            StyledDialog.buildLoading(mContext, "正在加载", true, false);
          }
        });
  }

  /**
   * Holds a row's child views, looked up once when the row is inflated.
   */
  static class ViewHolder {
    ImageView ivPhoto;
    TextView tvItemTitle;
    TextView tvItemPrice;
    LinearLayout llItemTitleLayout;
    TextView tvItemDelete;
    TextView status;
    TextView share;
    TextView modify;
    TextView popularize;


    ViewHolder(View view) {
      ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
      tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
      tvItemPrice = (TextView) view.findViewById(R.id.tv_item_price);
      llItemTitleLayout = (LinearLayout) view.findViewById(R.id.ll_item_title_layout);
      tvItemDelete = (TextView) view.findViewById(R.id.delete);
      share = (TextView) view.findViewById(R.id.share);
      status = (TextView) view.findViewById(R.id.status);
      modify = (TextView) view.findViewById(R.id.modify);
      popularize = (TextView) view.findViewById(R.id.popularize);
    }
  }
}
