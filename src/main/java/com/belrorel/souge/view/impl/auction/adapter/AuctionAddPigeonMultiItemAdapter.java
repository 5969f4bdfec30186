/*
 * Binds a mixed list of AuctionPigeon rows whose layout is chosen by itemType. Type 1 is a header
 * with a tips view that opens an info dialog. Type 2 is a pigeon row with title, starting price,
 * image, delete and edit. Type 3 is a button row. Delete asks for confirmation, calls the auction
 * service, and removes the row only on success. Clicks on modify and btn go to whatever item-child
 * click listener the host sets.
 */
package com.belrorel.souge.view.impl.auction.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.auction.AuctionPigeonEditActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AuctionAddPigeonMultiItemAdapter extends BaseMultiItemQuickAdapter<AuctionPigeon, BaseViewHolder> {

    /**
     * Holds the info dialog currently shown, so its OK button can dismiss it; each showDialog call
     * replaces it.
     */
    private Dialog dialog;

    public AuctionAddPigeonMultiItemAdapter(List<AuctionPigeon> data) {
        super(data);
        // Maps itemType values to layouts. Any other itemType value matches no case in convert, so
        // that row is left unbound.
        addItemType(1, R.layout.multi_item_auction_add_pigeon);
        addItemType(2, R.layout.multi_item_auction_pigeon);
        addItemType(3, R.layout.multi_item_recycler_view_btn);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AuctionPigeon item) {
        // Listeners are set again on every bind because row views are recycled between items.
        switch (item.itemType) {
            case 1:
                helper.getView(R.id.tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                });
                break;
            case 2:
                helper.setText(R.id.title, item.detailContent);
                // beginPrice is formatted by MoneyLongToString and prefixed with the
                // starting-price label.
                helper.setText(R.id.price, "起拍价:¥" + MoneyLongToString.convert(item.beginPrice));
                helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(item);
                    }
                });
                helper.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casts mContext to Activity, so the list must live in an Activity
                        // context.
                        ActivityUtil.startActivity((Activity) mContext, AuctionPigeonEditActivity.class, item);
                    }
                });
                GlideLoadUtils.getInstance().glideLoad(mContext, item.titleImg, (ImageView) helper.getView(R.id.img));
                // Registers modify for the item-child click listener so the host can handle it.
                helper.addOnClickListener(R.id.modify);
                break;
            case 3:
                helper.addOnClickListener(R.id.btn);
                break;
        }
    }

    private void showDeleteDialog(AuctionPigeon auctionPigeon) {
        // Confirming with the first button runs delete; the second button does nothing.
        MyDialogListener myDialogListener = new MyDialogListener() {
            @Override
            public void onFirst() {
                delete(auctionPigeon);
            }

            @Override
            public void onSecond() {

            }
        };
        StyledDialog.buildMdAlert((Activity) mContext, "提示", "确定删除选中的拍卖信鸽吗", myDialogListener).show();
    }

    /**
     * Sends the user key, the project id and the pigeon id. A loading dialog covers the call until
     * onError or onComplete.
     */
    private void delete(AuctionPigeon auctionPigeon) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
            .deleteAuctionPigeon(TaskManager.getInstance().getUserKey(),
                auctionPigeon.auctionProjectId,
                auctionPigeon.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<BaseBean<String>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    StyledDialog.buildLoading(mContext, "正在删除...", true, false).show();
                }

                @Override
                public void onError(Throwable e) {
                    StyledDialog.dismissLoading();
                    Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    StyledDialog.dismissLoading();
                }

                @Override
                public void onNext(BaseBean<String> bean) {
                    // The server's value text is shown as a toast whether or not the status is
                    // success.
                    Toast.makeText(mContext, bean.getValue(), Toast.LENGTH_SHORT).show();
                    if (bean.getStatus().equals("success")) {
                        // Removes the same item object from the adapter data and redraws every
                        // row.
                        getData().remove(auctionPigeon);
                        notifyDataSetChanged();
                    }
                }
            });
    }

    private void showDialog() {
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_poundage, null);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The Dialog returned by show is kept so the OK listener above can close it.
        dialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER).show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }
}
