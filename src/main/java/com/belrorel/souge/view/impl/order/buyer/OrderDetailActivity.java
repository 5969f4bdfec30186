/*
 * Shows one buyer's order in detail: recipient, seller contact, item rows, fees, discounts,
 * delivery tracking and the dates tied to the order state. onCreate binds the views and renders
 * the Order passed in the launching intent under "data". It then asks BuyerOrderService for the
 * same order by id. On a "success" reply the returned map is written into that same Order object
 * and setView runs again, so every handler reads the refreshed values. When the user is logged in
 * and the RongIM client reports UNCONNECTED, it connects first so the chat entry can open a
 * conversation with the seller.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BuyerOrderService;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.loftauction.LoftAuctionDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.CLogUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.ExpressDetailWebviewActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * 买家的订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the intent's copy first, then is updated in place by getOrderDetail. setView and every
     * click handler read it, so replacing it with another object leaves the screen showing old
     * values until setView runs again.
     */
    private Order order;

    /**
     * Bound once in initView and filled by setView. type always shows the fixed text "担保交易".
     * account shows the buyer's nickname or contact phone, and createTime shows the creation date.
     */
    TextView orderState,//订单状态
            name,//收件人
            phone,//联系电话
            address,//收货地址
            call,//卖家联系电话
            sellerWeibo,//卖家微博
            price,//商品金额
            expenses,//运费
            totalPrice,//总金额
            orderId,//订单编号
            type,
            account,
            createTime,
            expensesInfo,//快递信息
            expensesDetail,//快递详情
            message,//留言
            weixin,//微信号
            sendTime,//发货时间
            receiveTime,//收货时间
            confirmTime,//确认时间
            couponDiscount,//优惠卷
            memberDiscount;//会员优惠额

    /**
     * rongIM and callContainer are the chat and call entries, and seller opens the seller's
     * exhibition. setView shows or hides the other containers from the order's state, express
     * fields or discount amounts.
     */
    View rongIM, callContainer, seller, expensesContainer, sendContainer, receiveContainer, confirmContainer,
            couponDiscountContainer,//优惠券
            memberDiscountContainer;//会员优惠
    LinearLayout detailContainer;
    TextView showExpressDetail;
    TextView tvTransportWay, tvLoftAuctionMoney;
    /**
     * setView makes this visible for gongPengAuction orders and never hides it, so for other goods
     * it keeps its layout visibility.
     */
    RelativeLayout layoutLoftAuction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Must run before setView, which writes into the views looked up here.
        initView();

        // Expects an Order under the "data" extra; its id is what getOrderDetail sends to the
        // server.
        order = (Order) getIntent().getExtras().get("data");

        setBackListener();
        setCustomTitle("订单详情");

        // Connects only when logged in and the client is UNCONNECTED; any other status leaves the
        // current connection as it is.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect(TaskManager.getInstance().getRongyunToken());
        }

        // Renders the intent's data at once. getOrderDetail re-renders with server data later, and
        // if that request fails the intent data stays.
        setView();
        getOrderDetail();
    }


    private void initView() {
        orderState = (TextView) findViewById(R.id.status_text);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        call = (TextView) findViewById(R.id.call);
        sellerWeibo = (TextView) findViewById(R.id.nick_name);
        seller = findViewById(R.id.seller);
        price = (TextView) findViewById(R.id.price);
        expenses = (TextView) findViewById(R.id.expenses);
        totalPrice = (TextView) findViewById(R.id.total_price);
        orderId = (TextView) findViewById(R.id.id);
        type = (TextView) findViewById(R.id.type);
        account = (TextView) findViewById(R.id.account);
        createTime = (TextView) findViewById(R.id.create_time);
        expensesContainer = findViewById(R.id.expenses_container);
        expensesInfo = (TextView) findViewById(R.id.expenses_info);
        expensesDetail = (TextView) findViewById(R.id.expenses_detail);
        rongIM = findViewById(R.id.container1);
        callContainer = findViewById(R.id.container2);
        detailContainer = (LinearLayout) findViewById(R.id.detail);
        message = (TextView) findViewById(R.id.message);
        weixin = (TextView) findViewById(R.id.weixin);
        sendContainer = findViewById(R.id.send_container);
        sendTime = (TextView) findViewById(R.id.send_time);
        receiveContainer = findViewById(R.id.receive_container);
        receiveTime = (TextView) findViewById(R.id.receive_time);
        confirmContainer = findViewById(R.id.confirm_container);
        confirmTime = (TextView) findViewById(R.id.confirm_time);
        showExpressDetail = (TextView) findViewById(R.id.show_expenses_detail);

        couponDiscount = (TextView) findViewById(R.id.coupon);//优惠卷
        memberDiscount = (TextView) findViewById(R.id.vip_discount);//会员优惠
        couponDiscountContainer = findViewById(R.id.coupon_container);
        memberDiscountContainer = findViewById(R.id.vip_discount_container);
        tvTransportWay = (TextView) findViewById(R.id.tv_transport_way);
        tvLoftAuctionMoney = (TextView) findViewById(R.id.tv_loft_auction_money);
        layoutLoftAuction = (RelativeLayout) findViewById(R.id.layout_loft_auction);


        // All four views share onClick, which dispatches on the view id.
        rongIM.setOnClickListener(this);
        callContainer.setOnClickListener(this);
        seller.setOnClickListener(this);
        detailContainer.setOnClickListener(this);


    }

    private void setView() {


        // Clearing first lets setView run twice, once for intent data and once for server data,
        // without duplicating item rows.
        detailContainer.removeAllViews();

        // An exception here, such as iterating a null orderRecordList or reading a null
        // sellerUser, skips the rest of this block and rendering continues below. The header
        // fields are set inside the loop, so with an empty record list they keep their layout
        // text.
        try {
            for (OrderRecord orderRecord : order.orderRecordList) {
                View view = addItemView(orderRecord);
                detailContainer.addView(view);

                orderState.setText(order.orderState);
                name.setText(order.receiver);
                phone.setText(order.telephone);
                address.setText(order.addressDetail);
                call.setText(order.sellerUserContactTelephone);
                sellerWeibo.setText("卖家微博:" + order.sellerUser.nickName);
                price.setText(MoneyLongToString.convertWith¥(order.commoidtyFee));
            }

        }catch (Exception e){


        }

        //保证金
        if (order.goodType == GoodType.gongPengAuction) {
            layoutLoftAuction.setVisibility(View.VISIBLE);
            // Both deposit amounts are summed and shown as a deduction: usedCautionMoney 200 and
            // cautionMoney 300 give "-" followed by convertWith¥(500).
            tvLoftAuctionMoney.setText("-" + MoneyLongToString.convertWith¥(order.usedCautionMoney + order.cautionMoney));
        }

        if (order.goodType == GoodType.gongPengAuction) {
            // An empty transportationWay leaves the label as "运费"; a value X makes it "运费 (X)".
            tvTransportWay.setText(TextUtils.isEmpty(order.transportationWay) ? "运费" : "运费 " + "(" + order.transportationWay + ")");
        }

        expenses.setText(MoneyLongToString.convertWith¥(order.transportationFee));
        totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));

        // A zero discount hides its row. Any other amount is shown with a leading minus, e.g. 1000
        // becomes "-" plus convertWith¥(1000). The member discount below follows the same rule.
        if (order.couponDiscountMoney == 0) {
            couponDiscountContainer.setVisibility(View.GONE);
        } else {
            couponDiscountContainer.setVisibility(View.VISIBLE);
            couponDiscount.setText("-" + MoneyLongToString.convertWith¥(order.couponDiscountMoney));
        }

        if (order.memberDiscountMoney == 0) {
            memberDiscountContainer.setVisibility(View.GONE);
        } else {
            memberDiscountContainer.setVisibility(View.VISIBLE);
            memberDiscount.setText("-" + MoneyLongToString.convertWith¥(order.memberDiscountMoney));
        }

        orderId.setText(order.merchantOrderNum);
        type.setText("担保交易");
        // Falls back to the buyer's contact phone when no buyer user object is attached.
        if (order.buyerUser == null) {

            account.setText(order.buyerUserContactTelephone);
        } else {
            account.setText(order.buyerUser.nickName);
        }

        createTime.setText(TimeUtils.millis2String(order.createDate, "yyyy-MM-dd HH:mm"));

        // In the gongPengAuction branch, sendWay picks the text and expensesContainer's visibility
        // is never changed. Other goods hide that container when both expressType and the tracking
        // number are empty.
        if (GoodType.gongPengAuction == order.goodType) {//公棚拍卖
            if ("普通快递".equals(order.sendWay)) {
                expensesInfo.setText("(" + order.expressType + ":" + order.sendGoodTrackingNumber + ")");
                showExpressDetail.setVisibility(View.VISIBLE);
                // setOnClickListener replaces any earlier listener, so re-running setView does not
                // stack handlers. The tracking screen receives only order.id.
                showExpressDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.startActivity(OrderDetailActivity.this, ExpressDetailWebviewActivity.class, order.id);
                    }
                });

            } else {

                expensesInfo.setText("(" + order.transportationWay + ")");
                showExpressDetail.setVisibility(View.GONE);
            }

            expensesDetail.setText(order.sendGoodTrackingDetail);

        } else {
            if (TextUtils.isEmpty(order.expressType) && TextUtils.isEmpty(order.sendGoodTrackingNumber)) {
                expensesContainer.setVisibility(View.GONE);
            } else {
                expensesContainer.setVisibility(View.VISIBLE);
                // A tracking number equal to the text "null" counts as absent. With expressType
                // "X" and tracking "null", the line shows "(X)" and the tracking link is hidden.
                if (!TextUtils.isEmpty(order.sendGoodTrackingNumber) && !"null".equals(order.sendGoodTrackingNumber)) {
                    expensesInfo.setText("(" + order.expressType + ":" + order.sendGoodTrackingNumber + ")");
                    showExpressDetail.setVisibility(View.VISIBLE);
                    showExpressDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtil.startActivity(OrderDetailActivity.this, ExpressDetailWebviewActivity.class, order.id);
                        }
                    });
                } else {
                    expensesInfo.setText("(" + order.expressType + ")");
                    showExpressDetail.setVisibility(View.GONE);
                }

                expensesDetail.setText(order.sendGoodTrackingDetail);
            }
        }


        // The literal string "null" is treated like an empty remark; the WeChat account below uses
        // the same check.
        if (TextUtils.isEmpty(order.remark) || "null".equals(order.remark)) {
            message.setText("买家没有留下留言哦");
        } else {
            message.setText(order.remark);
        }

        if (TextUtils.isEmpty(order.weixinAccount) || "null".equals(order.weixinAccount)) {
            weixin.setText("买家没有留下微信号");
        } else {
            weixin.setText(order.weixinAccount);
        }
        // The shipping date appears for the states "卖家发货", "买家确认收货" or "评价". Any other state
        // string, including null, hides it.
        if ("卖家发货".equals(order.orderState) || "买家确认收货".equals(order.orderState) || "评价".equals(order.orderState)) {
            sendContainer.setVisibility(View.VISIBLE);
            sendTime.setText(TimeUtils.millis2String(order.sendGoodDate, "yyyy-MM-dd HH:mm"));
        } else {
            sendContainer.setVisibility(View.GONE);
        }


        // Only in state "卖家发货" does this row show the span from now to defaultReceiveGoodDate,
        // from TimeUtils.getFitTimeSpanByNow, followed by the auto-confirm text.
        if ("卖家发货".equals(order.orderState)) {
            receiveContainer.setVisibility(View.VISIBLE);
            receiveTime.setText(TimeUtils.getFitTimeSpanByNow(order.defaultReceiveGoodDate, 3) + "后系统自动确认收货");
        } else {
            receiveContainer.setVisibility(View.GONE);
        }

        // The confirmation date is shown only after receipt has been confirmed or reviewed; other
        // states hide the row.
        if ("买家确认收货".equals(order.orderState) || "评价".equals(order.orderState)) {
            confirmContainer.setVisibility(View.VISIBLE);
            confirmTime.setText(TimeUtils.millis2String(order.confirmReceiveGoodDate, "yyyy-MM-dd HH:mm"));
        } else {
            confirmContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by id to chat with the seller, a phone call, or the seller's personal
        // exhibition.
        switch (v.getId()) {
            case R.id.container1:
                startConversation();

                break;
            case R.id.container2:
                // Dials the number stored on order, which after a successful refresh is the
                // server's value.
                ActivityUtil.makeCall(OrderDetailActivity.this, order.sellerUserContactTelephone);
                break;
            case R.id.seller://进入微博

                TaskManager.getInstance().personalExhibition(order.sellerUser.uid, order.sellerUser.nickName, 1);

                break;
        }
    }

    /**
     * 开启会话，参数二 targetUserId 为要与之聊天的用户 id。
     */
    private void startConversation() {
        // Registers the seller's uid, nickname and avatar with ChatRoomKit before opening the
        // conversation keyed by the same uid.
        ChatRoomKit.setUserInfoProvider(order.sellerUser.uid, order.sellerUser.nickName, order.sellerUser.headImg);
        ChatRoomKit.startConversation(this, order.sellerUser.uid, order.sellerUser.nickName);
    }

    private void getOrderDetail() {


        // Without an order there is no id to request, so only a debug log is written.
        if (order == null) {
            CLogUtils.d("OrderDetail", "进入订单详情界面的时候，order是空的");
            return;
        }


        // Fetches on an IO thread and handles the reply on the main thread. The subscription is
        // disposed at DESTROY, so no callback touches the views after the activity ends.
        RetrofitProvider.provideRetrofitInstance(0).create(BuyerOrderService.class)
                .loadMerchantOrder(TaskManager.getInstance().getUserKey(), order.id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean value) {
                        // Only a "success" status merges value.value into the existing order
                        // through ReflectUtil and re-renders. Any other status makes the call
                        // entry unclickable.
                        if (value.getStatus().equals("success")) {
                            ReflectUtil.mapToObjectFromNet((Map<String, Object>) value.value, order);
                            setView();
                            callContainer.setClickable(true);
                        } else {
                            callContainer.setClickable(false);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // Failures are ignored: the intent data stays on screen and the call entry
                    // keeps its current clickability.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * <p>连接融云服务器，仅在主进程中连接。</p>
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    private void connect(String token) {

        // Connects only when the current process name equals the package name, that is, in the
        // app's main process.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {

            /**
             * 建立连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {
                    if (RongIM.getInstance() != null) {
                        // Publishes the logged-in user's uid, nickname and avatar URI as the
                        // current user. The next call asks the library to attach this info to sent
                        // messages.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                }
            });
        }
    }

    /**
     * Builds one row per record with title, unit price, "x" + nums and image. These come from
     * auctionRecord, goodRecord or pigeon depending on goodType, and a tools row keeps its layout
     * defaults.
     */
    private View addItemView(final OrderRecord orderRecord) {
        // Inflated without a parent; setView attaches it to detailContainer afterwards.
        View view = getLayoutInflater().inflate(R.layout.item_order_detail, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        TextView unitPrice = (TextView) view.findViewById(R.id.unit_price);
        TextView num = (TextView) view.findViewById(R.id.num);
        if (orderRecord.goodType == GoodType.gongPengAuction) {
            if (orderRecord != null && orderRecord.auctionRecord != null) {
                title.setText(orderRecord.auctionRecord.auctionTitle);
                // gongPengAuction rows show endPrice, while plain auction rows below show
                // currentPrice.
                unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.endPrice));
                num.setText("x" + orderRecord.nums);
                GlideLoadUtils.getInstance().glideLoad(this, orderRecord.auctionRecord.titleImg, img);
            }

        } else if (orderRecord.goodType == GoodType.pigeonSell) {
            title.setText(orderRecord.goodRecord.content);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.goodRecord.pigeonPrice));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.goodRecord.titleImg, img);

        } else if (orderRecord.goodType == GoodType.medical) {
            title.setText(orderRecord.goodRecord.title);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.goodRecord.pigeonPrice));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.goodRecord.titleImg, img);

        } else if (orderRecord.goodType == GoodType.tools) {//用品

        } else if (orderRecord.goodType == GoodType.auction) {//拍卖
            title.setText(orderRecord.auctionRecord.detailContent);//拍卖商品标题为详情的描述
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.currentPrice));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.auctionRecord.titleImg, img);
        } else if (orderRecord.goodType == GoodType.pigeonShowHall) {//展馆

            // Showcase rows take their price from the record's goodFee rather than from a field of
            // pigeon.
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.pigeon.titleImg, img);
            title.setText(orderRecord.pigeon.name);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.goodFee));
            num.setText("x" + orderRecord.nums);
        }

        // Every row gets a listener. A tools row does nothing on tap, and the other types pass
        // their record's object to the matching detail screen through ActivityUtil.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderRecord.goodType == GoodType.pigeonSell) {//出售信鸽商品
                    ActivityUtil.startActivity(OrderDetailActivity.this, SalePigeonDetailActivity.class, orderRecord.goodRecord);
                } else if (orderRecord.goodType == GoodType.medical) {//鸽药用品
                    ActivityUtil.startActivity(OrderDetailActivity.this, PigeonMedicineDetailActivity.class, orderRecord.goodRecord);
                } else if (orderRecord.goodType == GoodType.tools) {//用品

                } else if (orderRecord.goodType == GoodType.auction) {//拍卖
                    ActivityUtil.startActivity(OrderDetailActivity.this, AuctionBuyerPigeonDetailActivity.class, orderRecord.auctionRecord);
                } else if (orderRecord.goodType == GoodType.pigeonShowHall) {//展馆,跳转详情界面
                    ActivityUtil.startActivity(OrderDetailActivity.this, ExhibitionDetailActivity.class, orderRecord.pigeon);
                } else if (orderRecord.goodType == GoodType.gongPengAuction) {//公棚拍卖进入详情界面
                    // The ids are taken from the record of the tapped row. They are sent as
                    // strings under "data" and "liveId". Any exception
                    // here is logged and no screen opens.
                    try {
                        // The intent is built and started with TaskManager's current context
                        // rather than with this activity.
                        Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(), LoftAuctionDetailActivity.class);
                        intent.putExtra("data", String.valueOf(orderRecord.auctionRecord.getId()));
                        intent.putExtra("liveId", String.valueOf(orderRecord.auctionRecord.getAuctionProjectId()));
                        TaskManager.getInstance().getCurrentContext().startActivity(intent);
                    } catch (Exception e) {
                        CLogUtils.d("OrderDetail", "点击跳转公棚详情页页面参数错误");
                    }

                }


            }
        });

        return view;
    }


}
