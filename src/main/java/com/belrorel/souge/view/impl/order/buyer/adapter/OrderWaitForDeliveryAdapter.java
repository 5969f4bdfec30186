/*
 * Fills list rows for a buyer's orders that are waiting for delivery and wires each row's buttons
 * to network calls, screens and dialogs. getView reuses rows through ViewHolder and picks what to
 * show from the good type of the order's first record. Button clicks lead to three paths:
 * remindSellerSendGood, the refund screen, and showDialog then buyerApplySystemInvolved. Both
 * network calls run on the io scheduler and deliver results on the main thread, with a
 * StyledDialog loading indicator shown in onStart. The dialog field is shared between showDialog
 * and the click handler that closes the dialog.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.belrorel.souge.view.impl.order.buyer.ApplyForRefundActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Row data comes from the inherited mData list, which is indexed by list position in getView.
 */
public class OrderWaitForDeliveryAdapter extends BaseAdapterImpl<Order> {

    /**
     * Holds the most recent confirmation dialog built in showDialog, so the ok and cancel handlers
     * can close whichever dialog is open at click time.
     */
    private Dialog dialog;

    public OrderWaitForDeliveryAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing attachToRoot false leaves the ListView to attach the row itself, while
            // parent still supplies layout params.
            convertView = LayoutInflater.from(TaskManager.getInstance().getCurrentContext()).inflate(R.layout.item_order_wait_for_delivery, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order order = mData.get(position);
        // Every later step reads orderRecordList.get(0), so an order with no records is bound as a
        // hidden row and returned before any of that code runs.
        if (order.orderRecordList.size()==0){
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        // A recycled view may have been hidden by an empty order before, so it is made visible
        // again here.
        convertView.setVisibility(View.VISIBLE);
        viewHolder.state.setText(order.orderRecordList.get(0).orderState);
        // The first record's goodType alone picks the branch, even when the order holds several
        // records.
        if (order.orderRecordList.get(0).goodType == GoodType.gongPengAuction){
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), order.orderRecordList.get(0).auctionRecord.titleImg, viewHolder.img);

            // In this branch the seller and both prices come from order-level fields, not from the
            // record.
            viewHolder.seller.setText(order.sellerUser.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).auctionRecord.auctionTitle);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.commoidtyFee));
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.gongPengPigeonTotalFee));
            // Quantity is shown with an x prefix, so nums 3 appears as "x3".
            viewHolder.num.setText("x"+order.orderRecordList.get(0).nums);
            // Button visibility is set in each branch so recycled rows don't keep the previous
            // type's buttons; here both refund and intervention stay hidden.
            viewHolder.intervention.setVisibility(View.GONE);
            viewHolder.refund.setVisibility(View.GONE);
        }else if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell){
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),order.orderRecordList.get(0).goodRecord.titleImg,viewHolder.img);
            viewHolder.seller.setText(order.orderRecordList.get(0).goodRecord.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);
            viewHolder.intervention.setVisibility(View.GONE);
            viewHolder.refund.setVisibility(View.VISIBLE);
        }else if (order.orderRecordList.get(0).goodType == GoodType.medical){
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),order.orderRecordList.get(0).goodRecord.titleImg,viewHolder.img);
            viewHolder.seller.setText(order.orderRecordList.get(0).goodRecord.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).goodRecord.title);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);
            viewHolder.intervention.setVisibility(View.GONE);
            viewHolder.refund.setVisibility(View.VISIBLE);
        }else if (order.orderRecordList.get(0).goodType == GoodType.tools){
            // No details are shown for this type, so a recycled row's are cleared.
            viewHolder.img.setImageDrawable(null);
            viewHolder.seller.setText("");
            viewHolder.title.setText("");
            viewHolder.price.setText("");
            viewHolder.totalPrice.setText("");
            viewHolder.num.setText("");
            viewHolder.intervention.setVisibility(View.GONE);
            viewHolder.refund.setVisibility(View.VISIBLE);
        }else if (order.orderRecordList.get(0).goodType == GoodType.auction){
            GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), order.orderRecordList.get(0).auctionRecord.titleImg, viewHolder.img);

            viewHolder.seller.setText(order.orderRecordList.get(0).auctionRecord.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).auctionRecord.detailContent);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice));
            // The total is the bid price plus shipping before formatting: currentPrice 5000 and
            // transportationExpenses 800 give 5800.
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).auctionRecord.currentPrice+order.orderRecordList.get(0).auctionRecord.transportationExpenses));
            // For auctions the quantity is fixed at one and is not read from the record.
            viewHolder.num.setText("x1");
            // Auction rows are the ones that show the intervention button and hide refund.
            viewHolder.intervention.setVisibility(View.VISIBLE);
            viewHolder.refund.setVisibility(View.GONE);
        } else if (order.orderRecordList.get(0).goodType == GoodType.pigeonShowHall) {
            GlideLoadUtils.getInstance().glideLoad(mContext, order.orderRecordList.get(0).pigeon.titleImg, viewHolder.img);

            viewHolder.seller.setText(order.sellerUser.nickName);
            viewHolder.title.setText(order.orderRecordList.get(0).pigeon.name);
            viewHolder.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
            viewHolder.totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
            viewHolder.num.setText("x" + order.orderRecordList.get(0).nums);
            viewHolder.intervention.setVisibility(View.GONE);
            viewHolder.refund.setVisibility(View.VISIBLE);
        }
        // orderNums fills the item count, so 2 gives "共2件商品  总价:".
        viewHolder.description.setText("共" + order.orderNums + "件商品  总价:");
        // A zero fee hides the shipping note, and any other value shows it, formatted with
        // convertWithoutPoint.
        if (order.transportationFee == 0) {
            viewHolder.transportPrice.setVisibility(View.GONE);
        } else {
            viewHolder.transportPrice.setVisibility(View.VISIBLE);
            viewHolder.transportPrice.setText("（包含运费" + MoneyLongToString.convertWithoutPoint(order.transportationFee) + "元）");
        }

        // Listeners are replaced on every bind so that a recycled row acts on the order now at its
        // position, which each handler captures.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id is turned into a string by concatenation before it is sent.
                remindSellerSendGood(order.id+"");
            }
        });
        viewHolder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the current context to be an Activity, and the whole Order is
                // handed to ActivityUtil to open the refund screen.
                ActivityUtil.startActivity((Activity) TaskManager.getInstance().getCurrentContext(), ApplyForRefundActivity.class, order);
            }
        });
        viewHolder.intervention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(order);
            }
        });
        viewHolder.userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the seller's exhibition from the order-level sellerUser, whatever the good
                // type is.
                TaskManager.getInstance().personalExhibition(order.sellerUser.uid, order.sellerUser.nickName, 1);
            }
        });
        return convertView;
    }

    private void remindSellerSendGood(String orderId) {
        // Sends the reminder with the user key and order id. The loading dialog built in onStart
        // is closed in onComplete or onError.
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .remindSellerSendGood(TaskManager.getInstance().getUserKey(), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On a "success" status a fixed confirmation toast is shown, and otherwise
                        // the server's value is shown as the message.
                        if (baseBean.getStatus().equals("success")) {
                            showToast("已成功提醒卖家发货");
                        } else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "正在提醒卖家", false, false).show();

                    }
                });
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    static class ViewHolder {
        TextView seller, state, title, price, num, description, totalPrice,refund, btn,intervention, transportPrice;
        ImageView img;
        View userContainer;

        public ViewHolder(View view) {
            seller = (TextView) view.findViewById(R.id.seller);
            state = (TextView) view.findViewById(R.id.status_text);
            title = (TextView) view.findViewById(R.id.title_text);
            price = (TextView) view.findViewById(R.id.price);
            num = (TextView) view.findViewById(R.id.num);
            description = (TextView) view.findViewById(R.id.desc);
            totalPrice = (TextView) view.findViewById(R.id.total_price);
            // btn_2 is the refund button, btn_1 is the seller reminder and btn_3 is the
            // intervention button.
            refund = (TextView) view.findViewById(R.id.btn_2);
            btn = (TextView) view.findViewById(R.id.btn_1);
            img = (ImageView) view.findViewById(R.id.img);
            intervention = (TextView) view.findViewById(R.id.btn_3);
            userContainer = view.findViewById(R.id.user_container);
            transportPrice = (TextView) view.findViewById(R.id.transport_price);

        }
    }

    /**
     * Asks for platform intervention on the given order id through AuctionService and reports the
     * result in a toast.
     */
    private void buyerApplySystemInvolved(String id) {
        RetrofitProvider.provideRetrofitInstance(0).create(AuctionService.class)
                .buyerApplySystemInvolved(TaskManager.getInstance().getUserKey(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // The loading dialog is closed in onNext here rather than in onComplete,
                        // and the server's value is toasted whatever the status is.
                        StyledDialog.dismissLoading();
                        showToast(baseBean.getValue());
                        if (baseBean.getStatus().equals("success")) {

                        } else {
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading indicator appears before the request is sent and stays until
                        // onNext or onError closes it.
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),
                                "正在提交申请", false, false).show();

                    }
                });
    }

    private void showDialog(Order order) {
        // The layout is inflated with a null root because the custom dialog built below supplies
        // the container.
        View customView = ((Activity) TaskManager.getInstance().getCurrentContext()).getLayoutInflater().inflate(R.layout.dialog_query_rate, null);

        final TextView title = (TextView) customView.findViewById(R.id.title);
        final TextView content = (TextView) customView.findViewById(R.id.content);
        title.setText("提示");
        content.setText("您确定申请示例平台官方介入处理该订单？");


        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok:
                        // The intervention request starts before the dialog closes. Its own
                        // loading indicator then takes over from the confirmation dialog.
                        buyerApplySystemInvolved(order.id+"");
                        dialog.dismiss();
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        customView.findViewById(R.id.ok).setOnClickListener(onClickListener);
        customView.findViewById(R.id.cancel).findViewById(R.id.cancel)
                .setOnClickListener(onClickListener);

        // The field is assigned after the listener is created. This works because the listener
        // reads dialog only when clicked, by which time it refers to this dialog.
        dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.CENTER).show();

    }
}
