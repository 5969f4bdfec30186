/*
 * Shows a seller the details of one order and lets them act on it. The order arrives as the "data"
 * extra of the launching intent. onCreate looks up the views in initView, opens a RongIM
 * connection when the user is logged in but unconnected, reads the Order and calls setView.
 * setView fills the labels, builds one row per order record through addItemView, and shows or
 * hides the shipping, timeline and action sections by comparing orderState with fixed strings.
 * onClick sends taps to the delivery screens, the buyer's profile, chat, a phone call, item detail
 * or a clipboard copy; these handlers and setView all read the order field, which onCreate sets
 * first.
 */
package com.belrorel.souge.view.impl.order.seller;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.shop.OrderRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.exhibitionHall.ExhibitionDetailActivity;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ClipboardUtils;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Implements View.OnClickListener so a single onClick serves every view registered in initView;
 * order rows get their own listeners in addItemView instead.
 */
public class SellerOrderDetailWaitingForDeliveryActivity extends BaseActivity implements View.OnClickListener {
    TextView state;//订单状态
    TextView name;//收货人姓名
    TextView phone;//收货人电话
    TextView address;//收货地址
    TextView refundBtn;//退款按钮
    TextView price;//商品总价
    TextView expenses;//运费
    TextView totalPrice;//合计
    TextView orderId;//商户订单号
    TextView orderType;//交易方式
    TextView account;//交易账号
    TextView createTime;//创建时间
    /**
     * Opens a delivery screen; which one depends on the order's goodType.
     */
    Button delivery;//发货按钮
    /**
     * Hidden together with refundBtn once the order reaches the "卖家发货" state.
     */
    View bottomContainer;

    /**
     * The deposit row and transport label are only filled for gongPengAuction orders; other orders
     * keep the layout's defaults.
     */
    TextView tvLoftAuctionMoney;
    RelativeLayout layoutLoftAuction;
    TextView tvTransportWay;



    //会员信息
    View buyer;//会员
    TextView buyerWeibo;//会员昵称
    TextView call;//买家电话
    /**
     * rongIM starts a chat with the buyer and callContainer dials the buyer's contact number.
     */
    View rongIM;
    View callContainer;

    LinearLayout detailContainer;//详情布局

    TextView message;
    TextView weixin;


    /**
     * The send, receive and confirm containers form a timeline; setView decides which of them are
     * visible from orderState.
     */
    View sendContainer;
    TextView sendTime;

    View receiveContainer;
    TextView receiveTime;

    View confirmContainer;
    TextView confirmTime;

    /**
     * Shows the courier and tracking number with tracking detail, and is hidden when both courier
     * and number are empty.
     */
    View expensesContainer;
    TextView expensesInfo;
    TextView expensesDetail;

    TextView copyBtn;

    /**
     * Set once in onCreate from the intent extras; setView, onClick and startConversation read it,
     * and nothing here reassigns it.
     */
    private Order order;//订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because findViewById searches the layout
        // inflated here.
        setContentView(R.layout.activity_seller_order_detail_waiting_for_delivery);
        initView();
        setBackListener();
        setCustomTitle("订单详情");
        // Connects only when logged in and the status is UNCONNECTED, so an existing connection is
        // not opened a second time.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect(TaskManager.getInstance().getRongyunToken());
        }
        // The launching intent must carry the Order under "data"; setView dereferences it and its
        // orderRecordList and orderState without null checks.
        Bundle b = getIntent().getExtras();
        order = (Order) b.get("data");
        setView();
    }

    private void initView() {
        state = (TextView) findViewById(R.id.status_text);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        refundBtn = (TextView) findViewById(R.id.btn);
        price = (TextView) findViewById(R.id.price);
        expenses = (TextView) findViewById(R.id.expenses);
        totalPrice = (TextView) findViewById(R.id.total_price);
        orderId = (TextView) findViewById(R.id.id);
        orderType = (TextView) findViewById(R.id.type);
        account = (TextView) findViewById(R.id.account);
        createTime = (TextView) findViewById(R.id.create_time);
        delivery = (Button) findViewById(R.id.btn_1);
        bottomContainer = findViewById(R.id.container_bottom);
        tvLoftAuctionMoney = (TextView) findViewById(R.id.tv_loft_auction_money);
        layoutLoftAuction = (RelativeLayout) findViewById(R.id.layout_loft_auction);
        tvTransportWay = (TextView) findViewById(R.id.tv_transport_way);
        buyer = findViewById(R.id.buyer);
        buyerWeibo = (TextView) findViewById(R.id.nick_name);
        call = (TextView) findViewById(R.id.call);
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
        expensesContainer = findViewById(R.id.expenses_container);
        expensesInfo = (TextView) findViewById(R.id.expenses_info);
        expensesDetail = (TextView) findViewById(R.id.expenses_detail);
        copyBtn = (TextView) findViewById(R.id.copy);
        // The ids of the views registered here are the cases that onClick switches on.
        refundBtn.setOnClickListener(this);
        delivery.setOnClickListener(this);
        buyer.setOnClickListener(this);
        rongIM.setOnClickListener(this);
        callContainer.setOnClickListener(this);
        detailContainer.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
    }

    private void setView() {
        // Clearing first keeps rows from doubling if setView runs again on the same screen.
        detailContainer.removeAllViews();
        for (int i = 0; i < order.orderRecordList.size(); i++) {
            detailContainer.addView(addItemView(order.orderRecordList.get(i)));
        }
        state.setText(order.orderState);
        name.setText(order.receiver);
        phone.setText(order.telephone);
        address.setText(order.addressDetail);
        call.setText(order.buyerUserContactTelephone);
        // Money fields are long values; MoneyLongToString turns each into display text with the ¥
        // sign.
        price.setText(MoneyLongToString.convertWith¥(order.commoidtyFee));
        // For loft auctions the caution money is shown as a deduction, with a leading "-".
        if (order.goodType == GoodType.gongPengAuction) {
            layoutLoftAuction.setVisibility(View.VISIBLE);
            tvLoftAuctionMoney.setText("-"+MoneyLongToString.convertWith¥(order.cautionMoney));
        }
        // Adds the transport way to the freight label, e.g. "运费 (A)" when transportationWay is
        // "A".
        if (order.goodType == GoodType.gongPengAuction) {
            tvTransportWay.setText("运费 ("+order.transportationWay+")");
        }
        expenses.setText(MoneyLongToString.convertWith¥(order.transportationFee));
        totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));
        orderId.setText(order.merchantOrderNum);
        // Without buyerUser the nickname line keeps its layout text and the account falls back to
        // the buyer's contact telephone.
        if (order.buyerUser != null) {
            buyerWeibo.setText("买家微博:" + order.buyerUser.nickName);
        }
        orderType.setText("担保交易");
        if (order.buyerUser == null) {
            account.setText(order.buyerUserContactTelephone);
        } else {
            account.setText(order.buyerUser.nickName);
        }
        createTime.setText(TimeUtils.millis2String(order.createDate, "yyyy-MM-dd HH:mm"));

        // Courier info is hidden only when both fields are empty. An empty or literal "null"
        // tracking number shows just the courier, e.g. "(A)"; otherwise both show, e.g. "(A:123)".
        if (TextUtils.isEmpty(order.expressType) && TextUtils.isEmpty(order.sendGoodTrackingNumber)) {
            expensesContainer.setVisibility(View.GONE);
        } else {
            expensesContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(order.sendGoodTrackingNumber) || "null".equals(order.sendGoodTrackingNumber)) {
                expensesInfo.setText("(" + order.expressType + ")");
            } else {
                expensesInfo.setText("(" + order.expressType + ":" + order.sendGoodTrackingNumber + ")");
            }
            expensesDetail.setText(order.sendGoodTrackingDetail);
        }

        // orderState must not be null because equals is called on it. Once goods are sent, the
        // delivery and refund actions are hidden.
        if (order.orderState.equals("卖家发货")) {
            bottomContainer.setVisibility(View.GONE);
            refundBtn.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
            refundBtn.setVisibility(View.VISIBLE);
        }

        // The literal string "null" is treated like an empty remark, so the placeholder text
        // appears instead.
        if (TextUtils.isEmpty(order.remark) || "null".equals(order.remark)) {
            message.setText("买家没有留下留言哦");
        } else {
            message.setText(order.remark);
        }

        // Same rule as the remark: an empty or "null" WeChat account shows the placeholder.
        if (TextUtils.isEmpty(order.weixinAccount) || "null".equals(order.weixinAccount)) {
            weixin.setText("买家没有留下微信号");
        } else {
            weixin.setText(order.weixinAccount);
        }


        // The send time appears for the shipped state and the two later states, "买家确认收货" and "评价".
        if (order.orderState.equals("卖家发货") || order.orderState.equals("买家确认收货") || order.orderState.equals("评价")) {
            sendContainer.setVisibility(View.VISIBLE);
            sendTime.setText(TimeUtils.millis2String(order.sendGoodDate, "yyyy-MM-dd HH:mm"));
        } else {
            sendContainer.setVisibility(View.GONE);
        }


        // The auto-confirm countdown only makes sense while goods are in transit, so it shows only
        // in the shipped state.
        if (order.orderState.equals("卖家发货")) {
            receiveContainer.setVisibility(View.VISIBLE);
            // Formats the span between now and defaultReceiveGoodDate, followed by text saying the
            // system confirms receipt after it.
            receiveTime.setText(TimeUtils.getFitTimeSpanByNow(order.defaultReceiveGoodDate, 3) + "后系统自动确认收货");
        } else {
            receiveContainer.setVisibility(View.GONE);
        }


        // The confirm time appears only after the buyer has confirmed receipt or reviewed.
        if (order.orderState.equals("买家确认收货") || order.orderState.equals("评价")) {
            confirmContainer.setVisibility(View.VISIBLE);
            confirmTime.setText(TimeUtils.millis2String(order.confirmReceiveGoodDate, "yyyy-MM-dd HH:mm"));
        } else {
            confirmContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_1:
                // Loft auction orders use SellerOrderDeliveryLoftAuctionActivity and all other
                // types use SellerOrderDeliveryActivity; both are passed the order.
                if (order.goodType == GoodType.gongPengAuction){
                    ActivityUtil.startActivity(this, SellerOrderDeliveryLoftAuctionActivity.class, order);
                }else {
                    ActivityUtil.startActivity(this, SellerOrderDeliveryActivity.class, order);
                }
                break;
            case R.id.buyer:
                // Does nothing when the order has no buyerUser; otherwise opens the buyer's
                // exhibition by uid and nickname.
                if (order.buyerUser != null) TaskManager.getInstance().personalExhibition(order.buyerUser.uid, order.buyerUser.nickName, 1);
                break;
            case R.id.container1://聊天
                startConversation();
                break;
            case R.id.container2://打电话
                // Dials buyerUserContactTelephone, the same number shown in the call label.
                ActivityUtil.makeCall(this, order.buyerUserContactTelephone);
                break;
            case R.id.detail:
                // Child rows consume their own taps, so this case handles taps elsewhere in the
                // container. It reads the first record, so it needs a non-empty orderRecordList,
                // and it only reacts when that record is pigeonSell.
                if (order.orderRecordList.get(0).goodType != GoodType.pigeonSell) break;
                GoodsRecord record = new GoodsRecord();
                // Copies goodRecord's properties into a new GoodsRecord through an intermediate
                // map, so a GoodsRecord is what gets passed to SalePigeonDetailActivity.
                ReflectUtil.mapToObject(ReflectUtil.beanToMap(order.orderRecordList.get(0).goodRecord), record);
                ActivityUtil.startActivity(this, SalePigeonDetailActivity.class, record);
                break;
            case R.id.copy:
                // Builds three lines of receiver, phone and address in one clipboard text.
                ClipboardUtils.copyText("收货人：" + order.receiver + "\n手机：" + order.telephone + "\n地址：" + order.addressDetail);
                // The toast uses TaskManager's current context rather than this activity.
                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "已成功复制", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 开始融云聊天
     */
    private void startConversation() {
        // Chat needs the buyer's uid, so nothing happens for orders without buyerUser.
        if (order.buyerUser == null) return;
        // Registers the buyer's name and avatar before opening the conversation, so the chat can
        // show them.
        ChatRoomKit.setUserInfoProvider(order.buyerUser.uid, order.buyerUser.nickName, order.buyerUser.headImg);
        ChatRoomKit.startConversation(this, order.buyerUser.uid, order.buyerUser.nickName);
    }

    /**
     * 连接融云服务器
     */
    private void connect(String token) {
        // Connects only in the process whose name equals the package name, i.e. the main app
        // process; other processes of the app skip the connection.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {


            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userid) {
                    if (RongIM.getInstance() != null){
                        // After a successful connect, sets the current user from TaskManager's
                        // logged-in user, with the avatar parsed as a Uri.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    // Asks RongIM to attach user info to outgoing messages.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                // Database-open and error callbacks are empty, so a failed connection is not shown
                // to the user.
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * Builds one row per record. The fields come from different sub-objects by goodType:
     * auctionRecord for both auction kinds, goodRecord for pigeonSell and medical, and pigeon for
     * pigeonShowHall. Tools rows keep the layout's defaults.
     */
    private View addItemView(final OrderRecord orderRecord) {
        // Inflated without a parent; detailContainer applies its own layout params when setView
        // adds the row.
        View item = getLayoutInflater().inflate(R.layout.item_order_detail, null);
        ImageView image = (ImageView) item.findViewById(R.id.img);
        TextView title = (TextView) item.findViewById(R.id.title_text);
        TextView unitPrice = (TextView) item.findViewById(R.id.unit_price);
        TextView num = (TextView) item.findViewById(R.id.num);

        if (orderRecord.goodType == GoodType.gongPengAuction) {
            // Loft auctions show auctionTitle and endPrice, while plain auctions further down use
            // detailContent and currentPrice.
            title.setText(orderRecord.auctionRecord.auctionTitle);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.endPrice));
            // The quantity is prefixed with "x", so nums 2 reads "x2".
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.auctionRecord.titleImg, image);
        } else if (orderRecord.goodType == GoodType.pigeonSell) {
            title.setText(orderRecord.goodRecord.title);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.goodRecord.pigeonPrice));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.goodRecord.titleImg, image);
        } else if (orderRecord.goodType == GoodType.medical) {
            title.setText(orderRecord.goodRecord.title);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.goodRecord.pigeonPrice));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.goodRecord.titleImg, image);
        } else if (orderRecord.goodType == GoodType.tools) {

        } else if (orderRecord.goodType == GoodType.auction) {
            title.setText(orderRecord.auctionRecord.detailContent);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.currentPrice));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.auctionRecord.titleImg, image);
        } else if (orderRecord.goodType == GoodType.pigeonShowHall) {
            title.setText(orderRecord.pigeon.name);
            unitPrice.setText(MoneyLongToString.convertWith¥(orderRecord.pigeon.price));
            num.setText("x" + orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this, orderRecord.pigeon.titleImg, image);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row opens the detail screen for its type; gongPengAuction and tools
                // rows do nothing.
                if (orderRecord.goodType == GoodType.pigeonSell) {
                    GoodsRecord record = new GoodsRecord();
                    // Same property copy as the detail case in onClick, turning goodRecord into a
                    // GoodsRecord.
                    ReflectUtil.mapToObject(ReflectUtil.beanToMap(orderRecord.goodRecord), record);
                    ActivityUtil.startActivity(SellerOrderDetailWaitingForDeliveryActivity.this, SalePigeonDetailActivity.class, record);
                } else if (orderRecord.goodType == GoodType.medical) {
                    // Medicine items pass goodRecord directly, without conversion.
                    ActivityUtil.startActivity(SellerOrderDetailWaitingForDeliveryActivity.this, PigeonMedicineDetailActivity.class, orderRecord.goodRecord);
                } else if (orderRecord.goodType == GoodType.tools) {

                } else if (orderRecord.goodType == GoodType.auction) {
                    ActivityUtil.startActivity(SellerOrderDetailWaitingForDeliveryActivity.this, AuctionBuyerPigeonDetailActivity.class, orderRecord.auctionRecord);
                } else if (orderRecord.goodType == GoodType.pigeonShowHall) {
                    ActivityUtil.startActivity(SellerOrderDetailWaitingForDeliveryActivity.this, ExhibitionDetailActivity.class, orderRecord.pigeon);
                }
            }
        });
        return item;
    }


}
