/*
 * Shows the seller's view of one order, taken from the launching intent under the key "data". It
 * lists each order record as a tappable row and fills in receiver, fee, buyer and shipping fields.
 * The send, receive and confirm time sections and the bottom bar are shown or hidden by comparing
 * orderState with fixed state strings. onCreate must call initView before setView, because setView
 * writes to the fields initView assigns. Taps go through one onClick switch keyed by view id, and
 * every handler reads the shared order field.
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
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.auction.AuctionBuyerPigeonDetailActivity;
import com.belrorel.souge.view.impl.order.ExpressDetailWebviewActivity;
import com.belrorel.souge.view.impl.sale.SalePigeonDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The view fields are package-private and are assigned once in initView. They stay null until that
 * call.
 */
public class SellerOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView state;
    TextView name;
    TextView phone;
    TextView address;
    TextView price;
    TextView expenses;
    TextView totalPrice;
    TextView orderId;
    TextView orderType;
    TextView account;
    TextView createTime;
    TextView buyerWeibo;
    TextView call;
    TextView message;
    TextView weixin;
    TextView sendTime;
    TextView receiveTime;
    TextView confirmTime;
    TextView expensesInfo;
    TextView expensesDetail;
    View containerBottom;
    Button delivery;
    LinearLayout detailContainer;
    View sendContainer;
    View receiveContainer;
    View confirmContainer;
    View expensesContainer;
    View buyer;
    View rongIM;
    View callContainer;
    TextView copyBtn;
    LinearLayout layoutBuyerInfo;
    LinearLayout layoutLogisticsInfo;
    RelativeLayout layoutLoftAuction;
    TextView tvLoftAuctionMoney;
    TextView showExpressDetail;

    /**
     * Set once in onCreate from the intent extras and never reassigned. setView, onClick and the
     * row listeners all read it without a null check.
     */
    private Order order;
    TextView tvTransportWay;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order_detail);
        initView();
        setBackListener();
        setCustomTitle("订单详情");
        // Connects only when the user is logged in and the status is exactly UNCONNECTED. Any
        // other status, such as connected, skips the call.
        if (TaskManager.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
            connect(TaskManager.getInstance().getRongyunToken());
        }
        // Precondition: the intent must carry extras with an Order under "data". getExtras returns
        // null for an intent without extras, and the cast throws for any other type.
        order= (Order) getIntent().getExtras().get("data");
        setView();
    }

    /**
     * Binds each field to its layout id and registers this activity as the click listener for six
     * views. Their ids are the cases handled in onClick.
     */
    private void initView() {
        state=((TextView)findViewById(R.id.status_text));
        name=((TextView)findViewById(R.id.name));
        phone=((TextView)findViewById(R.id.phone));
        address=((TextView)findViewById(R.id.address));
        price=((TextView)findViewById(R.id.price));
        expenses=((TextView)findViewById(R.id.expenses));
        totalPrice=((TextView)findViewById(R.id.total_price));
        orderId=((TextView)findViewById(R.id.id));
        orderType=((TextView)findViewById(R.id.type));
        account=((TextView)findViewById(R.id.account));
        createTime=((TextView)findViewById(R.id.create_time));
        layoutBuyerInfo = (LinearLayout) findViewById(R.id.layout_buyer_info);
        layoutLogisticsInfo = (LinearLayout) findViewById(R.id.layout_Logistics_info);

        buyer=findViewById(R.id.buyer);
        buyerWeibo=((TextView)findViewById(R.id.nick_name));
        call=((TextView)findViewById(R.id.call));
        // container1 opens the chat with the buyer and container2 dials the buyer, as dispatched
        // in onClick.
        rongIM=findViewById(R.id.container1);
        callContainer=findViewById(R.id.container2);
        detailContainer=((LinearLayout)findViewById(R.id.detail));
        message=((TextView)findViewById(R.id.message));
        weixin=((TextView)findViewById(R.id.weixin));
        sendContainer=findViewById(R.id.send_container);
        sendTime=((TextView)findViewById(R.id.send_time));
        receiveContainer=findViewById(R.id.receive_container);
        receiveTime=((TextView)findViewById(R.id.receive_time));
        confirmContainer=findViewById(R.id.confirm_container);
        confirmTime=((TextView)findViewById(R.id.confirm_time));
        expensesContainer=findViewById(R.id.expenses_container);
        expensesInfo= (TextView) findViewById(R.id.expenses_info);
        expensesDetail=(TextView) findViewById(R.id.expenses_detail);
        showExpressDetail = (TextView) findViewById(R.id.show_expenses_detail);
        containerBottom=findViewById(R.id.container_bottom);
        // btn_1 opens the delivery screen. It is reachable only while containerBottom is visible,
        // which setView allows only in the "卖家发货" state for non-gongPengAuction orders.
        delivery = ((Button) findViewById(R.id.btn_1));
        copyBtn= ((TextView) findViewById(R.id.copy));
        tvLoftAuctionMoney = (TextView) findViewById(R.id.tv_loft_auction_money);
        layoutLoftAuction = (RelativeLayout) findViewById(R.id.layout_loft_auction);
        tvTransportWay = (TextView) findViewById(R.id.tv_transport_way);
        buyer.setOnClickListener(this);
        rongIM.setOnClickListener(this);
        callContainer.setOnClickListener(this);
        detailContainer.setOnClickListener(this);
        delivery.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
    }

    /**
     * 设置显示的数据
     */
    private void setView() {
        // Clearing first keeps rows from being added twice if setView runs again.
        detailContainer.removeAllViews();
        // An exception, such as from a null orderRecordList or a failing addItemView, stops adding
        // rows and is swallowed. Rows already added stay, and the rest of setView still runs.
        try {
            for (OrderRecord record : order.orderRecordList) {
                detailContainer.addView(addItemView(record));
            }
        }catch (Exception e){}
        state.setText(order.orderState);//订单状态
        name.setText(order.receiver);//收货人姓名
        phone.setText(order.telephone);//收货人手机号
        address.setText(order.addressDetail);//收货人详细地址
        call.setText(order.buyerUserContactTelephone);//联系人手机号
        price.setText(MoneyLongToString.convertWith¥(order.commoidtyFee));//商品费
        // The caution money is shown with a leading "-". The layout is only made visible here,
        // never hidden, so other goods types keep the layout's own visibility.
        if (order.goodType==GoodType.gongPengAuction){
            layoutLoftAuction.setVisibility(View.VISIBLE);
            tvLoftAuctionMoney.setText("-"+MoneyLongToString.convertWith¥(order.cautionMoney));
        }
        if (order.goodType==GoodType.gongPengAuction){
            tvTransportWay.setText("运费 ("+order.transportationWay+")");
        }
        expenses.setText(MoneyLongToString.convertWith¥(order.transportationFee));//快递费
        totalPrice.setText(MoneyLongToString.convertWith¥(order.totalFee));//实付款
        orderId.setText(order.merchantOrderNum);//订单编号
        // With no buyerUser, the weibo line ends with an empty nickname and the account field
        // falls back to the contact telephone.
        buyerWeibo.setText("买家微博:" + (order.buyerUser == null ? "" : order.buyerUser.nickName));
        orderType.setText("担保交易");
        if (order.buyerUser == null) {
            account.setText(order.buyerUserContactTelephone);
        } else
            account.setText(order.buyerUser.nickName);
        createTime.setText(TimeUtils.millis2String(order.createDate, "yyyy-MM-dd HH:mm"));//订单创建时间

        // gongPengAuction orders choose their shipping text by sendWay and never change
        // expensesContainer visibility. Other orders hide that container when both expressType and
        // the tracking number are empty.
        if (GoodType.gongPengAuction==order.goodType){
            // Only the "普通快递" send way shows express type, tracking number and the tracking link.
            // Any other way shows transportationWay and hides the link.
            if (("普通快递").equals(order.sendWay)){
                expensesInfo.setText("("+order.expressType+":"+order.sendGoodTrackingNumber+")");
                //显示订单信息
                showExpressDetail.setVisibility(View.VISIBLE);
                showExpressDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the express tracking page, passing the order id as a Long.
                        ActivityUtil.startActivity(SellerOrderDetailActivity.this, ExpressDetailWebviewActivity.class,Long.valueOf(order.id));
                    }
                });
            }
            else {
                expensesInfo.setText("("+order.transportationWay+")");
                showExpressDetail.setVisibility(View.GONE);
            }
            expensesDetail.setText(order.sendGoodTrackingDetail);
        }else {
            if (TextUtils.isEmpty(order.expressType)&&TextUtils.isEmpty(order.sendGoodTrackingNumber)){
                //无快递
                expensesContainer.setVisibility(View.GONE);
            }else {
                //显示快递
                expensesContainer.setVisibility(View.VISIBLE);
                // The literal string "null" counts as no tracking number. For example, expressType
                // "A" with tracking "null" gives "(A)" and the link stays hidden.
                if (!TextUtils.isEmpty(order.sendGoodTrackingNumber)&&!"null".equals(order.sendGoodTrackingNumber)){
                    expensesInfo.setText("("+order.expressType+":"+order.sendGoodTrackingNumber+")");
                    showExpressDetail.setVisibility(View.VISIBLE);
                    showExpressDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtil.startActivity(SellerOrderDetailActivity.this, ExpressDetailWebviewActivity.class,Long.valueOf(order.id));
                        }
                    });

                }else {
                    expensesInfo.setText("("+order.expressType+")");
                    showExpressDetail.setVisibility(View.GONE);
                }
                expensesDetail.setText(order.sendGoodTrackingDetail);
            }
        }
        // An empty remark, or the literal "null", shows the placeholder message.
        if(TextUtils.isEmpty(order.remark)||"null".equals(order.remark)){
            message.setText("买家没有留下留言哦");
        }
        else
            message.setText(order.remark);

        // The WeChat account follows the same rule: empty or "null" shows the placeholder.
        if(TextUtils.isEmpty(order.weixinAccount)||"null".equals(order.weixinAccount))
            weixin.setText("买家没有留下微信号");
        else
            weixin.setText(order.weixinAccount);
        // orderState must be non-null, because equals is called on it. The send time shows in
        // three states: "卖家发货", "买家确认收货" and "评价".
        if(order.orderState.equals("卖家发货")||order.orderState.equals("买家确认收货")||order.orderState.equals("评价")){
            sendContainer.setVisibility(View.VISIBLE);
            sendTime.setText(TimeUtils.millis2String(order.sendGoodDate, "yyyy-MM-dd HH:mm"));
        }else{
            sendContainer.setVisibility(View.GONE);
        }
        // Only the "卖家发货" state shows the auto-confirm countdown and the bottom bar. The countdown
        // text is the span from now to defaultReceiveGoodDate, followed by the auto-confirm
        // suffix.
        if(order.orderState.equals("卖家发货")){
            receiveContainer.setVisibility(View.VISIBLE);
            containerBottom.setVisibility(View.VISIBLE);
            receiveTime.setText(TimeUtils.getFitTimeSpanByNow(order.defaultReceiveGoodDate,3)+"后系统自动确认收货");
        }else{
            receiveContainer.setVisibility(View.GONE);
            containerBottom.setVisibility(View.GONE);
        }
        // This must run after the state check above, so a gongPengAuction order in "卖家发货" still
        // ends with the bottom bar hidden. It also hides the buyer and logistics sections.
        if (order.goodType==GoodType.gongPengAuction){
            containerBottom.setVisibility(View.GONE);
            layoutBuyerInfo.setVisibility(View.GONE);
            layoutLogisticsInfo.setVisibility(View.GONE);
        }
        // The confirm time shows in two states: "买家确认收货" and "评价".
        if(order.orderState.equals("买家确认收货")||order.orderState.equals("评价")){
            confirmContainer.setVisibility(View.VISIBLE);
            confirmTime.setText(TimeUtils.millis2String(order.confirmReceiveGoodDate, "yyyy-MM-dd HH:mm"));
        }else{
            confirmContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_1:
                // Hands the whole order to the delivery screen.
                ActivityUtil.startActivity(this, SellerOrderDeliveryActivity.class, order);
                break;
            case R.id.container1:
                startConversation();
                break;
            case R.id.container2:
                ActivityUtil.makeCall(this,order.buyerUserContactTelephone);
                break;
            case R.id.buyer:
                // The buyer's exhibition opens only when buyerUser is present. Otherwise the tap
                // does nothing.
                if (order.buyerUser != null)
                    TaskManager.getInstance().personalExhibition(order.buyerUser.uid,order.buyerUser.nickName,1);
                break;
            // Only the first record is checked. It opens the sale pigeon detail when its type is
            // pigeonSell, and get(0) needs a non-empty list.
            case R.id.detail:
                //出售鸽子的详情
                if (order.orderRecordList.get(0).goodType == GoodType.pigeonSell)
                    ActivityUtil.startActivity(this, SalePigeonDetailActivity.class,order.orderRecordList.get(0).goodRecord);
                break;
            case R.id.copy:
                // Copies three lines: receiver, phone and address. A null field is copied as the
                // text "null" by string concatenation.
                ClipboardUtils.copyText("收货人："+order.receiver+"\n手机："+order.telephone+"\n地址："+order.addressDetail);
                // The toast uses the context held by TaskManager, not this activity.
                Toast.makeText(TaskManager.getInstance().getCurrentContext(), "已成功复制", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Registers the buyer's uid, nickname and avatar with ChatRoomKit before the conversation is
     * opened. Does nothing when the order has no buyerUser.
     */
    private void startConversation() {
        if (order.buyerUser == null) return;
        ChatRoomKit.setUserInfoProvider(order.buyerUser.uid, order.buyerUser.nickName, order.buyerUser.headImg);
        ChatRoomKit.startConversation(this, order.buyerUser.uid, order.buyerUser.nickName);
    }


    /**
     * 链接融云
     *
     * @param token 从服务端获取的用户身份令牌（Token）
     */
    private void connect(String token) {

        // In Android, the default process name equals the package name, so this connects only from
        // the app's main process. Other processes skip the connect.
        if (getApplicationInfo().packageName.equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {

            // onError and onDatabaseOpened are empty. Only a successful connect sets user info.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * 连接出错
                 */
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {

                }

                /**
                 * 数据库打开，可以开始读取本地数据了
                 */
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }

                @Override
                public void onSuccess(String s) {
                    if(RongIM.getInstance()!=null){
                        // Publishes the logged-in user's uid, nickname and avatar as the current
                        // RongIM user.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    // Turns on attaching sender user info to outgoing messages.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }
            });
        }
    }

    /**
     * Inflates one row with no parent and fills the title, price and image from the record type.
     * For tools, and any type not listed, only the count is set. gongPengAuction and auction rows
     * read auctionRecord, pigeonSell and medical rows read goodRecord, and pigeonShowHall rows
     * read pigeon. Each row needs that nested object to be non-null.
     */
    private View addItemView(final OrderRecord orderRecord) {
        View view=getLayoutInflater().inflate(R.layout.item_order_detail, null);
        ImageView img= (ImageView) view.findViewById(R.id.img);
        TextView name= (TextView) view.findViewById(R.id.title_text);
        TextView price= (TextView) view.findViewById(R.id.unit_price);
        TextView num= (TextView) view.findViewById(R.id.num);
        if (orderRecord.goodType== GoodType.gongPengAuction){
            name.setText(""+orderRecord.auctionRecord.auctionTitle);
            // gongPengAuction rows show the auction end price, while auction rows show
            // currentPrice.
            price.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.endPrice));
            num.setText("x"+orderRecord.nums);
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.auctionRecord.titleImg,img);
        }else if (orderRecord.goodType== GoodType.pigeonSell){
            // pigeonSell uses goodRecord.content as the title, while medical uses
            // goodRecord.title. Both use pigeonPrice.
            name.setText(orderRecord.goodRecord.content);
            price.setText(MoneyLongToString.convertWith¥(orderRecord.goodRecord.pigeonPrice));
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.goodRecord.titleImg,img);
        }else if (orderRecord.goodType== GoodType.medical){
            name.setText(orderRecord.goodRecord.title);
            price.setText(MoneyLongToString.convertWith¥(orderRecord.goodRecord.pigeonPrice));
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.goodRecord.titleImg,img);
        }else if (orderRecord.goodType== GoodType.tools){

        }else if (orderRecord.goodType== GoodType.auction){
            name.setText(orderRecord.auctionRecord.auctionTitle);
            price.setText(MoneyLongToString.convertWith¥(orderRecord.auctionRecord.currentPrice));
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.auctionRecord.titleImg,img);
        }else if (orderRecord.goodType== GoodType.pigeonShowHall){
            GlideLoadUtils.getInstance().glideLoad(this,orderRecord.pigeon.titleImg,img);
            name.setText(orderRecord.pigeon.name);
            // The showroom price comes from the record's own goodFee, not from the pigeon object.
            price.setText(MoneyLongToString.convertWith¥(orderRecord.goodFee));
        }
       // Runs for every type. For example, nums 2 shows "x2".
       num.setText("x"+orderRecord.nums);
        // A tap opens the detail screen for the record's type. gongPengAuction, tools and unlisted
        // types do nothing on tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderRecord.goodType== GoodType.pigeonSell){
                    ActivityUtil.startActivity(SellerOrderDetailActivity.this, SalePigeonDetailActivity.class,orderRecord.goodRecord);
                }else if (orderRecord.goodType== GoodType.medical){
                    //跳转到药品详情
                    ActivityUtil.startActivity(SellerOrderDetailActivity.this, PigeonMedicineDetailActivity.class,orderRecord.goodRecord);
                }else if (orderRecord.goodType== GoodType.tools){

                }else if (orderRecord.goodType== GoodType.auction){
                    //跳转到拍卖详情
                    ActivityUtil.startActivity(SellerOrderDetailActivity.this, AuctionBuyerPigeonDetailActivity.class,orderRecord.auctionRecord);
                }else if (orderRecord.goodType== GoodType.pigeonShowHall){
                    //跳转到展厅详情
                    ActivityUtil.startActivity(SellerOrderDetailActivity.this,ExhibitionDetailActivity.class,orderRecord.pigeon);
                }

            }
        });
        return view;
    }
}
