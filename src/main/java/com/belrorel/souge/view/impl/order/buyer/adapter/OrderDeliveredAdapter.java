/*
 * Binds buyer orders awaiting receipt into list rows and connects each row's buttons to order
 * actions. getView reuses rows through ViewHolder. It clears the text and image, then fills them
 * from the first entry of the order's record list by good type, so every order needs at least one
 * record. Button clicks lead to confirmReceiveOrder, delayReceiveOrder or showDialog, which leads
 * to buyerApplySystemInvolved. Each request sends the user key and order id over Retrofit on an IO
 * thread, shows a loading dialog from onStart, and reports results as main-thread toasts. mContext
 * is cast to Activity for navigation, so the adapter must be built with an Activity context.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseAdapterImpl;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.AuctionService;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.order.ExpressDetailWebviewActivity;
import com.belrorel.souge.view.impl.order.buyer.ApplyForRefundActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 待收货的订单
 */
public class OrderDeliveredAdapter extends BaseAdapterImpl<Order> {
    /**
     * Set through setListener and told only when a delay request succeeds; it may stay null, which
     * the success path checks before calling.
     */
    private IDelayReceiveOrderListener listener;

    public OrderDeliveredAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A freshly inflated row builds its holder and stores it as the tag; a recycled row takes
        // the stored holder back and skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_delivered, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below can capture it; every listener is set again on each
        // bind, so a recycled row acts on the order it now shows.
        final Order order = mData.get(position);
        // Only record 0 is read anywhere in this method; an order with an empty orderRecordList
        // throws here.
        viewHolder.state.setText(order.orderRecordList.get(0).orderState);
        // The reset is needed because rows are recycled: tools orders and unlisted types fill none
        // of these fields and would otherwise keep the previous order's values.
        viewHolder.seller.setText("");
        viewHolder.title.setText("");
        viewHolder.price.setText("");
        viewHolder.totalPrice.setText("");
        viewHolder.num.setText("");
        viewHolder.img.setImageDrawable(null);
        // Public-loft auction orders take the unit price from commoidtyFee and the total from
        // gongPengPigeonTotalFee, where the other types use goodFee and totalFee.
        if (order.orderRecordList.get(0).goodType == GoodType.gongPengAuction) {
            //公棚竞拍
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).getAuctionRecord().titleImg, viewHolder.img);
            viewHolder.seller.setText(order.sellerUser.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).getAuctionRecord().getAuctionTitle());
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.commoidtyFee));//单价
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.gongPengPigeonTotalFee));//合计
            viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);
            viewHolder.intervention.setVisibility(View.GONE);
            viewHolder.refund.setVisibility(View.GONE);
        } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, viewHolder.img);
            viewHolder.seller.setText(order.orderRecordList.get(0).goodRecord.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);
        } else if (order.orderRecordList.get(0).goodType == GoodType.medical) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).goodRecord.titleImg, viewHolder.img);
            viewHolder.seller.setText(order.orderRecordList.get(0).goodRecord.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);
        } else if (order.orderRecordList.get(0).goodType != GoodType.tools) {
            //工具类商品不填充详情
            if (order.orderRecordList.get(0).goodType == GoodType.auction) {
                GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).auctionRecord.titleImg, viewHolder.img);
                viewHolder.seller.setText(order.orderRecordList.get(0).auctionRecord.nickName);
                viewHolder.title.setText(order.orderRecordList.get(0).auctionRecord.detailContent);
                viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice));
                // The total adds shipping to the bid, e.g. currentPrice 100000 plus
                // transportationExpenses 2000 gives 102000 before formatting; the quantity is
                // fixed at one.
                viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice + order.orderRecordList.get(0).auctionRecord.transportationExpenses));
                viewHolder.num.setText("x1");
            } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
                GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, viewHolder.img);
                viewHolder.seller.setText(order.sellerUser.nickName);
                viewHolder.title.setText(order.orderRecordList.get(0).pigeon.name);
                viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));//商品单价
                viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));//订单的实际付款
                viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);//商品数量
            }
        }

        //公棚竞拍的订单不能申请介入和退款
        if (order.orderRecordList.get(0).goodType == GoodType.gongPengAuction) {
            viewHolder.intervention.setVisibility(View.GONE);
        } else {
            // Both buttons are made visible again because a recycled row may have had them hidden
            // by an earlier public-loft auction bind.
            viewHolder.intervention.setVisibility(View.VISIBLE);
            viewHolder.refund.setVisibility(View.VISIBLE);
        }

        // The delay button is hidden on every row here, whatever the order type.
        viewHolder.delayReceive.setVisibility(View.GONE);
        viewHolder.description.setText("共" + order.orderNums + "件商品  总价:");
        //判断是否需要显示运费
        if (order.transportationFee == 0) {
            viewHolder.transportPrice.setVisibility(View.GONE);
        } else {
            viewHolder.transportPrice.setVisibility(View.VISIBLE);
            viewHolder.transportPrice.setText("（包含运费" + MoneyLongToString.convertWithoutPoint(order.transportationFee) + "元）");
        }
        // The text is the span from now until defaultReceiveGoodDate, as built by
        // getFitTimeSpanByNow with 3 passed as its second argument.
        String defaultTimeText = TimeUtils.getFitTimeSpanByNow(order.defaultReceiveGoodDate, 3);
        viewHolder.tips.setText(defaultTimeText + "后系统自动确认收货");

        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string turns the numeric id into the string form the service
                // methods take.
                confirmReceiveOrder(order.id + "");
            }
        });

        viewHolder.delayReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayReceiveOrder(order.id + "");
            }
        });

        viewHolder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the refund application screen and hands the whole order to it through
                // ActivityUtil.
                ActivityUtil.startActivity((Activity) mContext, ApplyForRefundActivity.class, order);
            }
        });

        // An empty tracking number and the literal text "null" both count as no shipment, hiding
        // the express button; its listener is only attached when the button is shown.
        if (TextUtils.isEmpty(order.sendGoodTrackingNumber) || "null".equals(order.sendGoodTrackingNumber)) {
            viewHolder.express.setVisibility(View.GONE);
        } else {
            viewHolder.express.setVisibility(View.VISIBLE);
            viewHolder.express.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is boxed as a Long before being passed to the express detail screen.
                    ActivityUtil.startActivity((Activity) mContext, ExpressDetailWebviewActivity.class, Long.valueOf(order.id));
                }
            });
        }

        viewHolder.intervention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(order);
            }
        });

        //点击进入卖家店铺
        viewHolder.userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the seller's exhibition using the seller uid and nickname, with 1 as the
                // third argument.
                TaskManager.getInstance().personalExhibition(order.sellerUser.uid, order.sellerUser.nickName, 1);
            }
        });
        return convertView;
    }

    //延迟收货
    private void delayReceiveOrder(String orderId) {
        // onStart shows a non-cancelable loading dialog before the request runs. onNext dismisses
        // it, then either toasts success and notifies the listener or toasts the server's message.
        // onError dismisses it and shows the network error.
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .delayReceiveOrder(TaskManager.getInstance().getUserKey(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        // The status is compared by calling equals on getStatus(), so a response
                        // without a status throws inside onNext.
                        if (baseBean.getStatus().equals("success")) {
                            showToast("成功延迟收货");
                            if (listener != null) {
                                listener.delayReceiveOrderSuccess();
                            }
                        } else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在提交", false, false).show();
                    }
                });
    }

    //确认收货
    private void confirmReceiveOrder(String orderId) {
        // Unlike the delay call, onNext leaves the loading dialog open; it is dismissed in
        // onComplete after a result, or in onError.
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .confirmReceiveOrder(TaskManager.getInstance().getUserKey(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            showToast("确认收货");
                            // On success the buyer order screen is started and the current
                            // Activity finished, so the list is shown again on a new screen rather
                            // than updated in place.
                            ActivityUtil.startActivity((Activity) mContext, MaijiaOrderActivity.class);
                            ((Activity) mContext).finish();
                        } else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在提交", false, false).show();
                    }
                });
    }


    //申请系统介入
    private void buyerApplySystemInvolved(String orderId) {
        // Posts the intervention request through AuctionService; the server's value is toasted
        // whatever the status, and the success branch does nothing more.
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .buyerApplySystemInvolved(TaskManager.getInstance().getUserKey(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        StyledDialog.dismissLoading();
                        showToast(baseBean.getValue());
                        if (baseBean.getStatus().equals("success")) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在提交申请", false, false).show();
                    }
                });
    }

    /**
     * Holds the last confirmation dialog so the button listeners, built before it is assigned, can
     * dismiss it; they run only after show(), by which time the field is set.
     */
    private Dialog dialog;

    /**
     * Builds a centered confirmation dialog from dialog_query_rate; choosing ok starts the
     * intervention request for this order.
     */
    private void showDialog(Order order) {
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_query_rate, null);
        TextView title = ((TextView) view.findViewById(R.id.title));
        TextView content = ((TextView) view.findViewById(R.id.content));
        title.setText("提示");
        content.setText("您确定申请示例平台官方介入处理该订单？");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes, and its own loading dialog is shown
                // from onStart.
                buyerApplySystemInvolved(order.id + "");
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = StyledDialog.buildCustom(mContext, view, Gravity.CENTER)
                .show();
    }


    /**
     * Caches the row's views; btn_1 to btn_5 serve as confirm, delay, refund, express and
     * intervention, as wired in getView.
     */
    static class ViewHolder {
        TextView seller;
        TextView state;
        TextView title;
        TextView price;
        TextView num;
        TextView description;
        TextView totalPrice;
        TextView delayReceive;
        TextView btn;
        ImageView img;
        TextView refund;
        TextView tips;
        TextView express;
        TextView intervention;
        View userContainer;
        TextView transportPrice;

        public ViewHolder(View convertView) {
            seller = (TextView) convertView.findViewById(R.id.seller);
            state = (TextView) convertView.findViewById(R.id.status_text);
            title = (TextView) convertView.findViewById(R.id.title_text);
            price = (TextView) convertView.findViewById(R.id.price);
            num = (TextView) convertView.findViewById(R.id.num);
            description = (TextView) convertView.findViewById(R.id.desc);
            totalPrice = (TextView) convertView.findViewById(R.id.total_price);
            delayReceive = (TextView) convertView.findViewById(R.id.btn_2);
            btn = (TextView) convertView.findViewById(R.id.btn_1);
            img = (ImageView) convertView.findViewById(R.id.img);
            refund = (TextView) convertView.findViewById(R.id.btn_3);
            tips = (TextView) convertView.findViewById(R.id.tips);
            express = (TextView) convertView.findViewById(R.id.btn_4);
            intervention = (TextView) convertView.findViewById(R.id.btn_5);
            userContainer = convertView.findViewById(R.id.user_container);
            transportPrice = (TextView) convertView.findViewById(R.id.transport_price);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the success notices.
     */
    public void setListener(IDelayReceiveOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react after a delayed receipt succeeds.
     */
    public interface IDelayReceiveOrderListener {
        void delayReceiveOrderSuccess();
    }
}
