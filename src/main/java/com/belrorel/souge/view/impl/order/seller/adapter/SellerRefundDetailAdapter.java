/*
 * Lists the steps of a refund or return on an order for the seller, newest first, as a ListView
 * adapter. The constructor counts the steps from the refund record's state, apply type and
 * return-result date, and getView maps each position to one of five step builders, each of which
 * inflates a new row. Rows for pending steps carry refuse and agree buttons. Refusing opens a
 * reason dialog built by getDialogView, and both refuse and agree go through dealDrawBackApply or
 * dealReturnGood, which post the decision through Retrofit and RxJava. The shared dialog field
 * holds the open refusal dialog so those requests can close it when they end, and mContext must be
 * an Activity because clicks and successful requests cast it to one.
 */
package com.belrorel.souge.view.impl.order.seller.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.order.seller.SellerAgreeRefundAddressActivity;
import com.belrorel.souge.view.impl.setting.SalejiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The row count is fixed at construction from order.drawBackRecord; getItem and getItemId return
 * placeholders, so rows are reached only through getView.
 */
public class SellerRefundDetailAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Sized in the constructor, its length is the row count; getView stores each built row in its
     * slot, but the rows are never read back from here.
     */
    private View[] views;
    /**
     * Every row reads from drawBackRecord, and its id and orderState decide what is sent with the
     * seller's decision.
     */
    private Order order;
    /**
     * Used for inflating, toasts, dialogs and starting activities; it is cast to Activity on the
     * agree-return click and on a successful request.
     */
    private Context mContext;
    /**
     * The refusal-reason dialog currently shown: set by a refuse button, cleared by its cancel
     * button or when a request ends.
     */
    private Dialog dialog;

    public SellerRefundDetailAdapter(Order order, Context mContext) {
        this.order = order;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
        // 步骤数量取决于退款状态和申请类型
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请")) {
            // A pending application, 退款申请 or 退货申请, shows only the buyer's application row.
            views = new View[1];
        }
        // A plain refund that succeeded: a result row above the application row.
        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.drawBackApplyType.equals("退款")) {
            views = new View[2];
        }
        // Refused at the application stage, recognised by a zero returnGoodResultDate whatever the
        // apply type: the refusal above the application.
        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate == 0) {
            views = new View[2];
        }
        // Seller agreed to a return: the return-address row above the application.
        if (order.drawBackRecord.drawBackState.equals("同意退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            views = new View[2];
        }
        // Buyer has shipped the goods back: shipment, return address and application rows.
        if (order.drawBackRecord.drawBackState.equals("买家退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            views = new View[3];
        }
        // Refused after the return stage adds the refusal on top for four rows; it needs a nonzero
        // returnGoodResultDate, so it never matches together with the zero-date refusal case.
        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate != 0 && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            views = new View[4];
        }
        // Success after a return needs both a nonzero returnGoodResultDate and 退货退款, so it never
        // matches together with the plain-refund success case.
        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.returnGoodResultDate != 0 && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            views = new View[4];
        }
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch mirrors one constructor case, so positions stay within views; the buyer's
        // application is the last row in every branch.
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请")) {
            // convertView is passed on, but every builder inflates a new row, so recycled views
            // are not reused.
            View view = getBuyerApplyRefundView(position, convertView, parent);
            views[position] = view;
            return view;
        }
        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.drawBackApplyType.equals("退款")) {
            if (position == 0) {
                convertView = getRefundingView(position, convertView, parent);
            }
            if (position == 1) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
            }
            views[position] = convertView;
            return convertView;
        }
        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate == 0) {
            if (position == 0) {
                View view = getSellerRefuseRefundView(position, convertView, parent);
                views[position] = view;
                return view;
            }
            if (position == 1) {
                View view = getBuyerApplyRefundView(position, convertView, parent);
                views[position] = view;
                return view;
            }
        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            if (position == 0) {
                convertView = getSellerAgreeRefundView(position, convertView, parent);
            }
            if (position == 1) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
            }
            views[position] = convertView;
            return convertView;
        }

        // Example: state 买家退货 with type 退货退款 gives three rows: 0 is the shipment with a red
        // indicator and its action buttons, 1 is the return address in gray, and 2 is the
        // application in gray with its buttons hidden.
        if (order.drawBackRecord.drawBackState.equals("买家退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            if (position == 0) {
                convertView = getBuyerDrawbackView(position, convertView, parent);
            }
            if (position == 1) {
                convertView = getSellerAgreeRefundView(position, convertView, parent);
            }
            if (position == 2) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
            }
            views[position] = convertView;
            return convertView;
        }

        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate != 0 && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            if (position == 0) {
                convertView = getSellerRefuseRefundView(position, convertView, parent);
            }
            if (position == 1) {
                convertView = getBuyerDrawbackView(position, convertView, parent);
            }
            if (position == 2) {
                convertView = getSellerAgreeRefundView(position, convertView, parent);
            }
            if (position == 3) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
            }
            views[position] = convertView;
            return convertView;
        }

        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.returnGoodResultDate != 0 && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            if (position == 0) {
                convertView = getRefundingView(position, convertView, parent);
            }
            if (position == 1) {
                convertView = getBuyerDrawbackView(position, convertView, parent);
            }
            if (position == 2) {
                convertView = getSellerAgreeRefundView(position, convertView, parent);
            }
            if (position == 3) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
            }
            views[position] = convertView;
            return convertView;
        }
        // Reached only when no branch matched; the incoming convertView is returned unchanged.
        return convertView;
    }

    /**
     * 系统退款中
     */
    private View getRefundingView(int position, View convertView, ViewGroup parent) {
        // Inflated against parent but not attached, so the ListView receives a row with the
        // parent's layout params.
        View view = layoutInflater.inflate(R.layout.item_seller_order_detail_state_system_refunding, parent, false);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView create_time = (TextView) view.findViewById(R.id.create_time);

        // The countdown text chosen here by state is hidden just below, so it never shows in this
        // row.
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");

        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        time.setVisibility(View.GONE);
        // The timestamp shown is the return-result date, or the application's result date when
        // there was no return stage.
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.returnGoodResultDate == 0 ? order.drawBackRecord.applyDealResultDate : order.drawBackRecord.returnGoodResultDate, "yyyy-MM-dd HH:mm:ss"));
        return view;
    }

    /**
     * Row for the buyer's return shipment: tracking number, send way, courier, tracking detail and
     * the returnGoodDate timestamp.
     */
    private View getBuyerDrawbackView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_seller_order_detail_state_buyer_drawback, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView id = (TextView) view.findViewById(R.id.id);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView company = (TextView) view.findViewById(R.id.company);
        TextView description = (TextView) view.findViewById(R.id.description);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView create_time = (TextView) view.findViewById(R.id.create_time);
        TextView btn_1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn = (TextView) view.findViewById(R.id.btn);
        View container = view.findViewById(R.id.container);
        // Only as the newest step, at position 0, does the row turn red and show the refuse and
        // confirm buttons in container; lower down it is history.
        if (position == 0) {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
            container.setVisibility(View.VISIBLE);
        } else {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_gray);
            container.setVisibility(View.GONE);
        }
        time.setVisibility(View.GONE);
        id.setText(order.drawBackRecord.returnGoodTrackingNumber);
        type.setText(order.drawBackRecord.sendWay);

        company.setText(order.drawBackRecord.expressType);
        description.setText(order.drawBackRecord.returnGoodTrackingDetail);
        // The countdown text set here is never visible, because time was hidden above.
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");

        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.returnGoodDate, "yyyy-MM-dd HH:mm:ss"));

        // Refuse opens the reason dialog, whose ok button picks dealDrawBackApply or
        // dealReturnGood from orderState.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = StyledDialog.buildCustom(mContext, getDialogView(), Gravity.CENTER).show();
            }
        });
        // Confirms receipt of the returned goods with result "1" and no reason.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealReturnGood("1", null);
            }
        });
        return view;
    }

    /**
     * Always drawn red, because both branches that build this row put it at position 0.
     */
    private View getSellerRefuseRefundView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_seller_order_detail_state_seller_refuse_refund, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        TextView create_time = (TextView) view.findViewById(R.id.create_time);
        TextView time = (TextView) view.findViewById(R.id.time);
        // A zero returnGoodResultDate means the refusal came at the application stage, so the
        // application's result date and description are shown; otherwise those of the return
        // result are shown.
        if (order.drawBackRecord.returnGoodResultDate == 0) {
            create_time.setText(TimeUtils.millis2String(order.drawBackRecord.applyDealResultDate, "yyyy-MM-dd HH:mm:ss"));
            detail.setText(order.drawBackRecord.applyDealResultDescribe);
        } else {
            create_time.setText(TimeUtils.millis2String(order.drawBackRecord.returnGoodResultDate, "yyyy-MM-dd HH:mm:ss"));
            detail.setText(order.drawBackRecord.returnGoodResultDescribe);
        }
        img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        // The countdown text is set and then hidden, so only the date and detail show.
        time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");
        time.setVisibility(View.GONE);
        return view;
    }

    /**
     * Row with the return address the seller gave: receiver, telephone and addressDetail, stamped
     * with drawBackApplyDate.
     */
    private View getSellerAgreeRefundView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_seller_order_detail_state_seller_agree_refund, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView address = (TextView) view.findViewById(R.id.address);
        TextView create_time = (TextView) view.findViewById(R.id.create_time);

        // Red only at position 0, which happens in state 同意退货; under a shipment or result row it
        // is gray.
        if (position == 0) {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        } else {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_gray);
        }
        time.setVisibility(View.GONE);
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");

        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        name.setText(order.drawBackRecord.receiver);
        phone.setText(order.drawBackRecord.telephone);
        address.setText(order.drawBackRecord.addressDetail);
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.drawBackApplyDate, "yyyy-MM-dd HH:mm:ss"));
        return view;
    }

    /**
     * The buyer's original application, built as the last row in every state.
     */
    private View getBuyerApplyRefundView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_seller_order_detail_state_buyer_apply_refund, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView reason = (TextView) view.findViewById(R.id.reason);
        TextView description = (TextView) view.findViewById(R.id.description);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView create_time = (TextView) view.findViewById(R.id.create_time);
        TextView btn_1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn = (TextView) view.findViewById(R.id.btn);
        View container = view.findViewById(R.id.container);

        // The buttons and red indicator appear only while the application is pending; in every
        // later state the row is gray history with container hidden.
        if (order.drawBackRecord.drawBackState.equals("退款申请")) {
            container.setVisibility(View.VISIBLE);
            title.setText("买家申请退款,商家待处理");
            btn_1.setText("拒绝退款");
            btn.setText("同意退款");
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        } else if (order.drawBackRecord.drawBackState.equals("退货申请")) {
            container.setVisibility(View.VISIBLE);
            title.setText("买家申请退货,商家待处理");
            btn_1.setText("拒绝退货");
            btn.setText("同意退货");
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        } else {
            container.setVisibility(View.GONE);
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_gray);
        }
        // Whichever countdown text is picked here is hidden right after.
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");

        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        time.setVisibility(View.GONE);
        type.setText(order.drawBackRecord.drawBackApplyType);
        reason.setText(order.drawBackRecord.drawBackReason);
        description.setText(order.drawBackRecord.drawBackApplyReasonDetail);
        // The applied amount is shown as a ¥ string by MoneyLongToString.
        price.setText(MoneyLongToString.convertWith¥(order.drawBackRecord.drawBackApplyMoney));
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.drawBackApplyDate, "yyyy-MM-dd HH:mm:ss"));

        // The refusal dialog is the same one the shipment row uses; the choice of endpoint happens
        // in its ok button.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = StyledDialog.buildCustom(mContext, getDialogView(), Gravity.CENTER).show();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refund is agreed directly with result "1"; a return first needs an address, so
                // the order goes to SellerAgreeRefundAddressActivity and no decision is posted
                // here.
                if (order.drawBackRecord.drawBackState.equals("退款申请")) {
                    dealDrawBackApply("1", null);
                } else {
                    ActivityUtil.startActivity((Activity) mContext, SellerAgreeRefundAddressActivity.class, order);
                }
            }
        });
        return view;
    }


    /**
     * The trimmed text last entered in the refusal dialog, sent as the refusal reason.
     */
    private String content;

    private View getDialogView() {
        // Inflated without a parent because StyledDialog hosts it as a custom dialog body.
        View view = layoutInflater.inflate(R.layout.dialog_with_input, null, false);
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView ok = (TextView) view.findViewById(R.id.ok);
        final EditText content_edit = (EditText) view.findViewById(R.id.content);
        title_text.setText("请输入拒绝原因");
        content_edit.setHint("请输入拒绝原因");
        // dialog is assigned once show() returns, which is before a button on it can be clicked,
        // so it is set when this runs.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = content_edit.getText().toString().trim();
                // An empty or whitespace-only reason keeps the dialog open and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入拒绝原因");
                } else {
                    // The endpoint is chosen from order.orderState rather than drawBackState: a
                    // state containing 申请 refuses an application, and any other refuses a returned
                    // parcel.
                    if (order.orderState.contains("申请")) {
                        dealDrawBackApply("0", content);
                    } else {
                        dealReturnGood("0", content);
                    }
                }
            }
        });
        return view;
    }

    /**
     * 处理退款申请
     * processingResult "1"同意，"0"拒绝
     * reason 拒绝原因
     */
    private void dealDrawBackApply(final String processingResult, final String reason) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // observer can touch views and dialogs; order.id is sent as a string.
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class).dealDrawBackApply(TaskManager.getInstance().getUserKey(), order.id + "", processingResult, reason)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only on success is the order list finished, restarted and this screen
                        // closed; any other status shows an error toast.
                        if (baseBean.getStatus().equals("success")) {
                            // The toast wording follows the decision sent, "1" for agree and
                            // anything else for refuse.
                            if (processingResult.equals("1")) {
                                showToast("同意退款成功");
                            } else {
                                showToast("拒绝退款成功");
                            }
                            // The existing order list is finished before a new one starts, so one
                            // fresh list sits under this screen after it closes.
                            TaskManager.getInstance().finishActivity(SalejiaOrderActivity.class);
                            ActivityUtil.startActivity((Activity) mContext, SalejiaOrderActivity.class);
                            ((Activity) mContext).finish();
                        } else {
                            showToast("处理失败,请重试");
                        }
                    }

                    // A failure closes the loading dialog and any refusal dialog, so the seller
                    // can try again from the row.
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        showToast("网络错误,请重试");
                    }

                    // Runs after onNext, so the loading and refusal dialogs close after both a
                    // success and a non-success status.
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                    }

                    // Shows a loading dialog as the subscription starts; onError or onComplete
                    // closes it again.
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在提交", false, false).show();
                    }
                });
    }

    /**
     * Posts the decision on a returned parcel: "1" with no reason confirms receipt from the
     * shipment row, and "0" with the dialog's reason refuses it.
     */
    private void dealReturnGood(final String processingResult, final String reason) {
        RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class).dealReturnGood(TaskManager.getInstance().getUserKey(), order.id + "", processingResult, reason)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // As in dealDrawBackApply, a status other than "success" leaves both the
                        // order list and this screen open.
                        if (baseBean.getStatus().equals("success")) {
                            showToast("订单处理成功");
                            TaskManager.getInstance().finishActivity(SalejiaOrderActivity.class);
                            // The order list is reopened with the extra index 2, where
                            // dealDrawBackApply reopens it without extras.
                            Intent intent = new Intent(mContext, SalejiaOrderActivity.class)
                                    .putExtra("index", 2);
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    }

                    // Same cleanup as a failed application decision: the loading and refusal
                    // dialogs close and a network-error toast shows.
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                        showToast("网络错误,请重试");
                    }

                    // Closes the dialogs after onNext, whether or not the status was "success".
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog = null;
                        }
                    }

                    // Shows a loading dialog as the subscription starts; onError or onComplete
                    // closes it again.
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(mContext, "正在提交", false, false).show();
                    }
                });
    }

    /**
     * A short toast on mContext, used for the empty-reason check, decision results and network
     * errors.
     */
    private void showToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }
}
