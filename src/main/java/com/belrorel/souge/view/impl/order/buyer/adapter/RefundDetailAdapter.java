/*
 * Builds the rows of a buyer's refund or return timeline for one order. It picks how many rows
 * there are and which layout goes at each position from drawBackRecord's state, its apply type,
 * and whether returnGoodResultDate is nonzero. The constructor fixes the row count once, and
 * getView repeats the same tests to choose a builder for each position. The newest step is at
 * position 0 and the buyer's application row is always last. Builders read fields of the same
 * order and wire buttons that either call cancelDrawBackApply or open follow-up activities. The
 * context must be an Activity, because click handlers and the cancel callback cast it.
 */
package com.belrorel.souge.view.impl.order.buyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.order.buyer.ApplyForRefundActivity;
import com.belrorel.souge.view.impl.order.buyer.OrderDrawbackDeliveryActivity;
import com.belrorel.souge.view.impl.order.buyer.OrderReportActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RefundDetailAdapter extends BaseAdapter {
    private Context mContext;
    private Order order;
    /**
     * Sized once by the constructor and read by getCount; getView also stores each row it builds
     * here at its position.
     */
    private View[] views;
    private LayoutInflater layoutInflater;

    /**
     * Sets the row count from the refund state. At most one test matches, because tests that share
     * a state differ in apply type or in whether returnGoodResultDate is zero. If none matches,
     * views stays null and getCount reports zero rows.
     */
    public RefundDetailAdapter(Order order, Context context) {
        this.order = order;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        // Both application states show only the application row, whatever the apply type.
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请")) {
            this.views = new View[1];
        }
        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.drawBackApplyType.equals("退款")) {
            this.views = new View[2];
        }
        // A zero returnGoodResultDate marks a refusal with no return-goods result, so the timeline
        // is just the refusal followed by the application.
        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate == 0) {
            this.views = new View[2];
        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            this.views = new View[2];
        }
        if (order.drawBackRecord.drawBackState.equals("买家退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            // Three rows: the buyer's shipment, the seller's agreement, then the application.
            this.views = new View[3];
        }
        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate != 0 && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            // Four rows for a refusal that has a return result, and for a completed refund with
            // one: outcome, shipment, agreement, application.
            this.views = new View[4];
        }
        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.returnGoodResultDate != 0 && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            this.views = new View[4];
        }
    }

    /**
     * Returns no rows when the constructor matched none of its state combinations.
     */
    @Override
    public int getCount() {
        return views == null ? 0 : views.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Picks the builder by re-running the constructor's state tests in the same order, so the two
     * sets of tests must change together. Every builder inflates a new layout and ignores the
     * recycled convertView passed in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (order.drawBackRecord.drawBackState.equals("退款申请") || order.drawBackRecord.drawBackState.equals("退货申请")) {
            convertView = getBuyerApplyRefundView(position, convertView, parent);
            views[position] = convertView;
            return convertView;
        }
        if (order.drawBackRecord.drawBackState.equals("退款成功") && order.drawBackRecord.drawBackApplyType.equals("退款")) {
            // Position 0 is the newest step, here the completed refund; position 1 is the original
            // application.
            if (position == 0) {
                convertView = getRefundingView(position, convertView, parent);
            }
            if (position == 1) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
            }
            views[position] = convertView;
            return convertView;
        }
        // This branch and the next return only for positions 0 and 1; any other position falls
        // through to the final return.
        if (order.drawBackRecord.drawBackState.equals("退款失败") && order.drawBackRecord.returnGoodResultDate == 0) {
            if (position == 0) {
                convertView = getSellerRefuseRefundView(position, convertView, parent);
                views[position] = convertView;
                return convertView;
            }
            if (position == 1) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
                views[position] = convertView;
                return convertView;
            }
        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") && order.drawBackRecord.drawBackApplyType.equals("退货退款")) {
            if (position == 0) {
                convertView = getSellerAgreeRefundView(position, convertView, parent);
                views[position] = convertView;
                return convertView;
            }
            if (position == 1) {
                convertView = getBuyerApplyRefundView(position, convertView, parent);
                views[position] = convertView;
                return convertView;
            }
        }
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
        // Reading from newest to oldest: the seller's refusal, the buyer's return shipment, the
        // seller's agreement, then the application.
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
        // Reached only when no branch returned a row; the convertView passed in is handed back
        // unchanged.
        return convertView;
    }

    /*
        退款申请/退货申请 state
     */
    private View getBuyerApplyRefundView(int position, View convertView, ViewGroup parent) {
        // Only while the state is still one of the two application states does this row show its
        // action container, a red indicator and a cancel label. In any later state it becomes a
        // gray historical entry with the container hidden.
        convertView = layoutInflater.inflate(R.layout.item_buyer_order_detail_state_buyer_apply_refund, parent, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView type = (TextView) convertView.findViewById(R.id.type);
        TextView reason = (TextView) convertView.findViewById(R.id.reason);
        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
        TextView btn = (TextView) convertView.findViewById(R.id.btn);
        View container = convertView.findViewById(R.id.container);
        if (order.drawBackRecord.drawBackState.equals("退款申请")) {
            container.setVisibility(View.VISIBLE);
            title.setText("买家申请退款,商家待处理");
            btn.setText("取消退款");
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        } else if (order.drawBackRecord.drawBackState.equals("退货申请")) {
            container.setVisibility(View.VISIBLE);
            title.setText("买家申请退货,商家待处理");
            btn.setText("取消退货");
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        } else {
            container.setVisibility(View.GONE);
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_gray);
        }
        // The countdown is built from defaultDealDrawBackApplyDate with precision argument 3, but
        // the time view is hidden just below in every case, so the text is never seen.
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
        // The applied amount is stored as a long and formatted by MoneyLongToString.
        price.setText(MoneyLongToString.convertWith¥(order.drawBackRecord.drawBackApplyMoney));
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.drawBackApplyDate, "yyyy-MM-dd HH:mm:ss"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDrawBackApply();
            }
        });
        return convertView;
    }

    /*
        取消退款/退货 调用
     */
    private void cancelDrawBackApply() {
        // Sends the current user key and the order id, converted to a string. The request runs on
        // the io scheduler, and callbacks run on the main thread so they can touch dialogs and
        // activities.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(BuyerOrderService.class).cancelDrawBackApply(TaskManager.getInstance().getUserKey(), order.id + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is closed in
                        // either onError or onComplete.
                        StyledDialog.buildLoading(mContext, "正在提交", false, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only a "success" status acts. Any other status shows no message, and
                        // onComplete still closes the dialog.
                        if (baseBean.getStatus().equals("success")) {
                            showToast("成功取消退款");
                            // Closes any open MaijiaOrderActivity before starting a new one, then
                            // finishes the current activity, so this detail screen leaves the back
                            // stack.
                            TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class);
                            ActivityUtil.startActivity((Activity) mContext, MaijiaOrderActivity.class);
                            ((Activity) mContext).finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the dialog and shows a retry message; no screen
                        // changes.
                        StyledDialog.dismissLoading();
                        showToast("网络错误,请重试");
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /*
        退款成功 state
     */
    private View getRefundingView(int position, View convertView, ViewGroup parent) {
        // Row for the completed refund. Its date comes from returnGoodResultDate, and the
        // countdown is set and then hidden, as in the other builders.
        convertView = layoutInflater.inflate(R.layout.item_seller_order_detail_state_system_refunding, parent, false);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
        if (order.drawBackRecord.drawBackState.equals("退款申请")
                || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");
        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        time.setVisibility(View.GONE);
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.returnGoodResultDate, "yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }

    /*
         买家退货 state
     */
    private View getBuyerDrawbackView(int position, View convertView, ViewGroup parent) {
        // The indicator is red and the container visible only at position 0, which is where this
        // row sits in the "买家退货" state. In the four-row timelines it sits at position 1, so it is
        // gray and has no actions.
        convertView = layoutInflater.inflate(R.layout.item_buyer_order_detail_state_buyer_drawback, parent, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView id = (TextView) convertView.findViewById(R.id.id);
        TextView type = (TextView) convertView.findViewById(R.id.type);
        TextView company = (TextView) convertView.findViewById(R.id.company);
        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
        TextView btn = (TextView) convertView.findViewById(R.id.btn);
        View container = convertView.findViewById(R.id.container);
        if (position == 0) {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
            container.setVisibility(View.VISIBLE);
        } else {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_gray);
            container.setVisibility(View.GONE);
        }
        if (order.drawBackRecord.drawBackState.equals("退款申请")
                || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");
        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        time.setVisibility(View.GONE);
        // Shows the buyer's return shipment: tracking number, send way, courier, tracking detail,
        // and returnGoodDate as the row time.
        id.setText(order.drawBackRecord.returnGoodTrackingNumber);
        type.setText(order.drawBackRecord.sendWay);
        company.setText(order.drawBackRecord.expressType);
        description.setText(order.drawBackRecord.returnGoodTrackingDetail);
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.returnGoodDate, "yyyy-MM-dd HH:mm:ss"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /*
         卖家拒绝退货 state
     */
    private View getSellerRefuseRefundView(int position, View convertView, ViewGroup parent) {
        // Only ever placed at position 0, so the indicator is always red.
        convertView = layoutInflater.inflate(R.layout.item_buyer_order_detail_state_seller_refuse_refund, parent, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView detail = (TextView) convertView.findViewById(R.id.detail);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView btn = (TextView) convertView.findViewById(R.id.btn);
        TextView btn_1 = (TextView) convertView.findViewById(R.id.btn_1);
        TextView btn_2 = (TextView) convertView.findViewById(R.id.btn_2);
        TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
        // With no return result date, the refusal date and text come from the seller's decision on
        // the application. Otherwise they come from the return-goods result.
        if (order.drawBackRecord.returnGoodResultDate == 0) {
            create_time.setText(TimeUtils.millis2String(order.drawBackRecord.applyDealResultDate, "yyyy-MM-dd HH:mm:ss"));
            detail.setText(order.drawBackRecord.applyDealResultDescribe);
        } else {
            create_time.setText(TimeUtils.millis2String(order.drawBackRecord.returnGoodResultDate, "yyyy-MM-dd HH:mm:ss"));
            detail.setText(order.drawBackRecord.returnGoodResultDescribe);
        }
        // The countdown is computed, but the time view is hidden a few lines below.
        time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
        time.setVisibility(View.GONE);
        // Lets the buyer withdraw the refused request through the same cancel call used by the
        // other rows.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDrawBackApply();
            }
        });
        // Reapplying passes the whole order to the application screen.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) mContext, ApplyForRefundActivity.class, order);
            }
        });
        // The report screen receives the order id converted to a Long.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) mContext, OrderReportActivity.class, Long.valueOf(order.id));
            }
        });
        return convertView;
    }

    /*
        卖家同意退款 state
     */
    private View getSellerAgreeRefundView(int position, View convertView, ViewGroup parent) {
        // The indicator is red and the container visible only at position 0, in the "同意退货" state.
        // At position 1 or 2 in later states the row is gray with its actions hidden.
        convertView = layoutInflater.inflate(R.layout.item_buyer_order_detail_state_seller_agree_refund, parent, false);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView phone = (TextView) convertView.findViewById(R.id.phone);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
        TextView btn_1 = (TextView) convertView.findViewById(R.id.btn_1);
        TextView btn = (TextView) convertView.findViewById(R.id.btn);
        View container = convertView.findViewById(R.id.container);
        if (position == 0) {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_red);
            container.setVisibility(View.VISIBLE);
        } else {
            img.setBackgroundResource(R.mipmap.ic_refund_order_indicator_gray);
            container.setVisibility(View.GONE);
        }
        if (order.drawBackRecord.drawBackState.equals("退款申请")
                || order.drawBackRecord.drawBackState.equals("退货申请") || order.drawBackRecord.drawBackState.equals("买家退货")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动退款");
        }
        if (order.drawBackRecord.drawBackState.equals("同意退货") || order.drawBackRecord.drawBackState.equals("退款失败")) {
            time.setText(TimeUtils.getFitTimeSpanByNow(order.drawBackRecord.defaultDealDrawBackApplyDate, 3) + "后系统自动取消退货");
        }
        time.setVisibility(View.GONE);
        // Shows the return recipient, phone and address taken from drawBackRecord.
        name.setText(order.drawBackRecord.receiver);
        phone.setText(order.drawBackRecord.telephone);
        address.setText(order.drawBackRecord.addressDetail);
        // The row time is the original application date, drawBackApplyDate, not a date of the
        // seller's decision.
        create_time.setText(TimeUtils.millis2String(order.drawBackRecord.drawBackApplyDate, "yyyy-MM-dd HH:mm:ss"));
        // Opens the delivery screen with the order so the buyer can enter the return shipment.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity((Activity) mContext, OrderDrawbackDeliveryActivity.class, order);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDrawBackApply();
            }
        });
        return convertView;
    }
}
