/*
 * Shows the user's goods records for sale through BaseQuickAdapter: convert binds each record's
 * image, title, price and status into item_sale_manager rows and wires the delete and share
 * buttons, each of which logs an analytics event first. The edit button is only registered as a
 * child click, so the code that handles it lies with whoever sets the adapter's child-click
 * listener. Deleting calls SaleService off the main thread, shows a loading dialog while the
 * request runs and removes the item on a "success" status. Sharing needs a logged-in user and a
 * FragmentActivity context.
 */
package com.belrorel.souge.view.impl.sale.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.bean.enums.GoodStatus;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SaleService;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.other.SharePigeonFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** 展售管理适配器 */
public class SaleManagerItemAdapter extends BaseQuickAdapter<GoodsRecord,BaseViewHolder> {

    /**
     * The given list becomes the adapter's data, and each row uses the item_sale_manager layout.
     */
    public SaleManagerItemAdapter(List<GoodsRecord> list) {
        super(R.layout.item_sale_manager,list);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GoodsRecord item) {
        RequestOptions options = new RequestOptions().centerCrop();
        // The image is center-cropped into the row's ImageView.
        GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, (ImageView) holder.getView(R.id.img),options);
        holder.setText(R.id.title, item.title);
        holder.setText(R.id.price, MoneyLongToString.convertWith¥(item.pigeonPrice));
        if (item.goodStatus == GoodStatus.上架) {
            holder.setText(R.id.status, "展售中");
        } else if (item.goodStatus == GoodStatus.下架) {
            holder.setText(R.id.status, "已售出下架");
        }
        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the confirmation, so it is counted even if the user
                // cancels.
                MobclickAgent.onEvent(mContext, "weibo_salepigeon_manage_delete");
                StyledDialog.buildMdAlert((Activity) mContext, "提示", "确定删除正在展售的鸽子吗？删除后无法恢复", new MyDialogListener() {
                    @Override public void onFirst() {
                        delete(item);
                    }

                    @Override public void onSecond() {

                    }
                }).show();
            }
        });
        holder.getView(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "weibo_salepigeon_manage_share");
                showShareFragment(item);
            }
        });
        // Only registers the edit view for the adapter's child-click callback; no handling happens
        // here.
        holder.addOnClickListener(R.id.edit);
    }


    /**
     * Sends the user key and the record id as a string. The server message is toasted in every
     * case, and the item leaves mData only when the status is "success".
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
                            // Removes the record by object, so a shift in row positions since
                            // binding does not matter.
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

                    @Override protected void onStart() {
                        super.onStart();
                        // The loading dialog is shown when the subscription starts and is
                        // dismissed in onComplete or onError.
                        StyledDialog.buildLoading(mContext, "正在删除", false, false).show();
                    }
                });
    }


    /**
     * When logged in, opens the share fragment with the record as a Serializable under "data";
     * otherwise it starts login and shows nothing. The context must be a FragmentActivity for the
     * cast to succeed.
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

}
