/*
 * Lists a seller's unpaid orders, one Cart per row, with image, title, end date, state, price and
 * the buyer's phone. A per-row button opens a confirmation dialog, and its OK button calls
 * intervention with the cart id. intervention posts that id through
 * ShopService.applySystemInvolved on an io thread, then shows the server's reply text in a second
 * dialog on the main thread. The dialog and tipDialog fields hold the currently shown dialogs so
 * that click handlers can dismiss them. mContext must be an Activity, because both dialog builders
 * cast it.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SellerOrderUnpaidAdapter extends BaseAdapterImpl<Cart> {

    /**
     * Each show call overwrites these fields. The OK and cancel listeners read the field when
     * clicked, not when created, so they dismiss whichever dialog is stored at that moment.
     */
    private Dialog dialog,tipDialog;

    public SellerOrderUnpaidAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_seller_unpaid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cart cart = mData.get(position);
        // goodType is a string here and is compared with the enum's toString(). A null goodType
        // gives false, so that row is treated as a non-gongPengAuction row.
        boolean isGongPeng = GoodType.gongPengAuction.toString().equals(cart.goodType);
        // Visibility is set both ways on every bind, because a recycled convertView may still
        // carry the state of an earlier row.
        if (isGongPeng) {
            holder.layoutBtn.setVisibility(View.GONE);
        } else {
            holder.layoutBtn.setVisibility(View.VISIBLE);
        }
        // Rows require a non-null auctionRecord, since image, title, date and price are all read
        // from it.
        GlideLoadUtils.getInstance().glideLoad(mContext, cart.auctionRecord.titleImg, holder.img);
        holder.name.setText("" + cart.auctionRecord.auctionTitle);
        holder.date.setText(TimeUtils.millis2String(cart.auctionRecord.endDate, "yyyy-MM-dd"));

        holder.state.setText(cart.orderState);
        // gongPengAuction rows show endPrice alone. Other rows pass the sum as one long, so
        // currentPrice 10000 and transportationExpenses 500 become convert(10500).
        if (isGongPeng) {
            holder.price.setText(MoneyLongToString.convert(cart.auctionRecord.endPrice));
        } else {
            holder.price.setText(MoneyLongToString.convert(cart.auctionRecord.currentPrice + cart.auctionRecord.transportationExpenses));
        }

        holder.btn.setVisibility(View.VISIBLE);
        // A new listener is made on every bind and captures this row's cart, so a recycled view
        // always acts on the cart currently bound to it.
        holder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(cart);
                    }
                }
        );
        holder.phone.setText(cart.buyerTelephone);
        // Tapping the number dials this row's buyerTelephone through ActivityUtil.makeCall.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.makeCall(mContext, cart.buyerTelephone);
            }
        });

        return convertView;
    }

    /**
     * Inflates the confirm layout and sets its title and text, then wires OK and cancel. Only
     * after that does it store the shown dialog in the field. This order works because the
     * listeners touch the field only on click, which happens after show has returned.
     */
    public void showDialog(Cart cart) {
        View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_query_rate, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView content = (TextView) v.findViewById(R.id.content);

        title.setText("提示");
        content.setText("您确定申请搜鸽天下官方介入处理该订单？");
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only started here and runs asynchronously, so the confirmation
                // closes at once without waiting for the reply.
                intervention(cart.id);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.cancel).findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(mContext, v, Gravity.CENTER).show();
    }

    /**
     * Builds ShopService from Retrofit instance 0 and sends the user key with the cart id. Work is
     * subscribed on io and observed on the main thread, so every callback may touch views. The
     * loading dialog opens in onStart and closes in onError or onComplete.
     */
    public void intervention(long id) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ShopService.class)
                .applySystemInvolved(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在申请", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // onNext runs before onComplete, so the result dialog opens while the
                        // loading dialog is still up. onComplete removes the loading dialog
                        // afterwards.
                        showTipDialog(value.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    /**
     * Shows text supplied by the server in a one-button dialog. Its OK button dismisses whatever
     * is stored in tipDialog at click time.
     */
    private void showTipDialog(String content) {
        View v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_poundage, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView tv_content = (TextView) v.findViewById(R.id.content);
        title.setText("提示");
        tv_content.setText(content);
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog = StyledDialog.buildCustom(mContext, v, Gravity.CENTER).show();
    }

    /**
     * Caches the row's child views once per inflated view. It is stored as the view's tag so that
     * later binds can skip the findViewById calls.
     */
    static class ViewHolder {
        TextView name, price, date;
        ImageView img;
        TextView state, btn, phone;
        RelativeLayout layoutBtn;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            price = (TextView) v.findViewById(R.id.price);
            date = (TextView) v.findViewById(R.id.date);
            img = (ImageView) v.findViewById(R.id.img);
            state = (TextView) v.findViewById(R.id.status_text);
            btn = (TextView) v.findViewById(R.id.btn);
            phone = (TextView) v.findViewById(R.id.phone);
            layoutBtn = (RelativeLayout) v.findViewById(R.id.layout_btn);
        }
    }
}
