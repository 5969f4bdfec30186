/*
 * Renders the detail of one order, taken from the intent extra "data", as a status header,
 * address, logistics, seller, product, price breakdown and buyer details. onCreate reads the
 * order, init binds every view and the shared click listener, and setView then fills them, so init
 * must run first. setView branches on orderState to pick the status text and icon and to choose
 * between a total-only footer and a fee breakdown. It also branches on goodType to choose between
 * the auction logistics panel and the regular logistics container. Clicks go back, start a chat or
 * a phone call with the seller, or open the tracking web page in LinkWebViewActivity.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.ui.live.utils.ChatRoomKit;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.view.impl.other.LinkWebViewActivity;

/**
 * 订单详情
 */
public class OrderGPDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and read by all rendering. setView dereferences sellerUser and
     * orderRecordList.get(0) without checks, so both must be present.
     */
    private Order order;

    private View backBtn;
    private TextView status;
    private ImageView statusIcon;

    private View addressContainer;
    private TextView name;
    private TextView address;

    private View transportContainer;
    private TextView transport;
    private TextView transportDetail;
    private TextView transportLink;

    private ImageView headImage;
    private TextView sellerName;

    private ImageView img;
    private TextView title;
    private TextView price;
    private TextView goodPrice;
    //物流
    private FrameLayout itemTransport;
    private TextView transportName;
    private TextView transportPrice;

    private FrameLayout itemDeposit;
    private TextView deposit;

    private FrameLayout itemTotalPrice;
    private TextView totalPrice;

    private FrameLayout itemBalance;
    private TextView balanceTitle;
    private TextView balance;

    private View orderNumContainer;
    private TextView orderNum;
    private TextView orderType;
    private TextView account;
    private TextView time;
    private TextView wechatAccount;
    private TextView msg;

    private View chatBtn; //聊天
    private View callBtn; //电话

    // 工拍物流方式
    private FrameLayout layoutTransportAuction;
    private TextView tvTransportAuctionWay;
    private TextView tvTransportAuctionCompany;
    private TextView tvTransportAuctionNum;
    private TextView tvTransportAuctionIntroduce;
    private ImageView imgTtransportAuciton;
    private LinearLayout layoutTransportAuctionWay;
    private LinearLayout layoutTransportAuctionCompany;
    private LinearLayout layoutTransportAuctionNum;
    private LinearLayout layoutTransportAuctionIntroduce;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_g_p_detail);
        // The launching code must put the Order under the key "data". init has to come before
        // setView because setView writes to the views that init binds.
        order = (Order) getIntent().getExtras().get("data");
        init();
        setView();
    }

    private void init() {
        this.backBtn = findViewById(R.id.back);
        this.status  = findViewById(R.id.status);
        this.statusIcon = findViewById(R.id.status_icon);

        this.addressContainer = findViewById(R.id.address_container);
        this.name    = findViewById(R.id.name);
        this.address = findViewById(R.id.address);

        this.transportContainer = findViewById(R.id.transport_container);
        this.transport = findViewById(R.id.transport);
        this.transportDetail = findViewById(R.id.transport_detail);
        this.transportLink = findViewById(R.id.transport_link);

        this.headImage = findViewById(R.id.head_image);
        this.sellerName = findViewById(R.id.seller);

        this.img = findViewById(R.id.img);
        this.title = findViewById(R.id.title);
        this.price = findViewById(R.id.price);
        this.goodPrice = findViewById(R.id.good_price);

        this.itemTransport = findViewById(R.id.item_transport);
        this.transportName = findViewById(R.id.transport_name);
        this.transportPrice = findViewById(R.id.transport_price);

        this.itemDeposit = findViewById(R.id.item_deposit);
        this.deposit = findViewById(R.id.deposit);

        this.itemTotalPrice = findViewById(R.id.item_total_price);
        this.totalPrice = findViewById(R.id.total_price);

        this.itemBalance = findViewById(R.id.item_balance);
        this.balanceTitle = findViewById(R.id.balance_title);
        this.balance     = findViewById(R.id.balance);

        this.orderNumContainer = findViewById(R.id.order_num_container);
        this.orderNum  = findViewById(R.id.order_num);
        this.orderType = findViewById(R.id.order_type);
        this.account   = findViewById(R.id.account);
        this.time      = findViewById(R.id.time);
        this.wechatAccount = findViewById(R.id.wechat_account);
        this.msg     = findViewById(R.id.msg);

        this.chatBtn = findViewById(R.id.chat);
        this.callBtn = findViewById(R.id.call);

        layoutTransportAuction    = findViewById(R.id.layout_transportway_auction);
        tvTransportAuctionWay     = findViewById(R.id.tv_transport_auction_way);
        tvTransportAuctionCompany = findViewById(R.id.tv_transport_auction_company);
        tvTransportAuctionNum = findViewById(R.id.tv_transport_auction_number);
        tvTransportAuctionIntroduce = findViewById(R.id.tv_transport_auction_introduce);

        imgTtransportAuciton = findViewById(R.id.img_transport_auction);

        layoutTransportAuctionWay = findViewById(R.id.layout_transport_auction_way);
        layoutTransportAuctionCompany = findViewById(R.id.layout_transport_auction_company);
        layoutTransportAuctionNum = findViewById(R.id.layout_transport_auction_number);
        layoutTransportAuctionIntroduce = findViewById(R.id.layout_transport_auction_introduce);

        // Only these four views use the activity's onClick. The auction panel gets its own lambda
        // in setView.
        backBtn.setOnClickListener(this);
        transportContainer.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        callBtn.setOnClickListener(this);
    }

    private void setView(){
        setAddressView();
        //订单状态
        if ("待付款".equals(this.order.orderState)) {
            this.status.setText("等待买家付款");
            this.statusIcon.setImageResource(R.mipmap.ic_order_no_pay);
        }
        if ("付款成功".equals(this.order.orderState)) {
            this.status.setText("待发货");
            this.statusIcon.setImageResource(R.mipmap.ic_order_no_delivery);
        }
        if ("卖家发货".equals(this.order.orderState)) {
            this.status.setText("已发货");
            this.statusIcon.setImageResource(R.mipmap.ic_order_no_delivery);
        }
        if ("买家确认收货".equals(this.order.orderState) || "评价".equals(this.order.orderState)) {
            this.status.setText("交易成功");
            this.statusIcon.setImageResource(R.mipmap.ic_order_complete);
        }

        // For auction goods the regular container is always hidden. When the state is "付款成功", the
        // auction panel is hidden too. Otherwise the panel shows the transport way and the
        // tracking detail.
        if(GoodType.gongPengAuction == order.goodType){
            if("付款成功".equals(this.order.orderState)){
                // 隐藏物流方式
                transportContainer.setVisibility(View.GONE);
                layoutTransportAuction.setVisibility(View.GONE);
            }else{
                //不显示物流信息
                this.transportContainer.setVisibility(View.GONE);
                //显示更改物流信息
                this.layoutTransportAuction.setVisibility(View.VISIBLE);
                // 配送方式  自提|快递
                if("自提".equals(order.transportationWay)){
                    // 隐藏后面的跳转图标
                    imgTtransportAuciton.setVisibility(View.GONE);
                    // 不显示快递信息
                    layoutTransportAuctionCompany.setVisibility(View.GONE);
                    // Self-pickup has no courier, so the company and number rows, the arrow and
                    // the click action are all removed.
                    layoutTransportAuctionNum.setVisibility(View.GONE);
                    // 移除点击事件
                    layoutTransportAuction.setOnClickListener(null);
                }else{
                    // Any other transportationWay, including null, takes the courier path, because
                    // "自提".equals(null) is false.
                    imgTtransportAuciton.setVisibility(View.VISIBLE);
                    // 设置点击事件,打开网页查看运送物流详情
                    layoutTransportAuction.setOnClickListener((v)->{
                        // Opens the same tracking page as the regular container's click, built
                        // from the user key and order.id.
                        Link link = new Link();
                        link.title = "";
                        link.url = "https://m.shop.example/wap/merchant/sendGoodTracking.html?key="+TaskManager.getInstance().getUserKey()+"&merchantRecordId="+order.id;
                        ActivityUtil.startActivity(this, LinkWebViewActivity.class, link);
                    });
                    // Appending "" shows a null company or tracking number as the text "null"
                    // rather than failing.
                    tvTransportAuctionCompany.setText(order.expressType+"");
                    tvTransportAuctionNum.setText(order.sendGoodTrackingNumber+"");
                }
                tvTransportAuctionWay.setText(order.transportationWay+"");
                tvTransportAuctionIntroduce.setText(order.sendGoodTrackingDetail+"");
            }
        }else{
            // Non-auction goods use only the regular container; an empty transportationWay hides
            // it.
            layoutTransportAuction.setVisibility(View.GONE);
            //设置物流
            if(TextUtils.isEmpty(order.transportationWay)){
                this.transportContainer.setVisibility(View.GONE);
            }else {
                this.transportContainer.setVisibility(View.VISIBLE);
                // For "普通快递" or "快递", both expressType and sendGoodTrackingNumber are needed; if
                // either is empty, the container is hidden. Any other way shows the way itself in
                // the label and hides the link arrow.
                if("普通快递".equals(order.transportationWay) || "快递".equals(order.transportationWay)){
                    if(TextUtils.isEmpty(order.expressType) || TextUtils.isEmpty(order.sendGoodTrackingNumber)){
                        //没有物流快递公司名称或单号则不显示
                        this.transportContainer.setVisibility(View.GONE);
                    }else{
                        //物流信息（快递：xxxx1234）
                        this.transport.setText("物流信息（" + order.expressType + "：" + order.sendGoodTrackingNumber + "）");
                        this.transportLink.setVisibility(View.VISIBLE);
                    }
                }else{
                    this.transport.setText("物流信息（" + order.transportationWay + "）");
                    this.transportLink.setVisibility(View.GONE);
                }

                // Set even when the express check above hid the container; the text just isn't
                // visible then.
                this.transportDetail.setText(order.sendGoodTrackingDetail);
            }

        }

        //卖家信息  头像 名称
        RequestOptions requestOptions = new RequestOptions().optionalCircleCrop();
        // The avatar is circle-cropped; the name and avatar both come from sellerUser.
        GlideLoadUtils.getInstance().glideLoad(this,order.sellerUser.headImg,this.headImage,requestOptions);
        this.sellerName.setText(order.sellerUser.nickName);

        //产品
        GlideLoadUtils.getInstance().glideLoad(this,order.orderRecordList.get(0).auctionRecord.titleImg,img);
        this.title.setText(order.orderRecordList.get(0).auctionRecord.auctionTitle);
        this.price.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));

        this.goodPrice.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).goodFee));
        this.totalPrice.setText(MoneyLongToString.convertWith¥(order.orderRecordList.get(0).totalFee));

        //根据订单状态设置底部 待付款时只有总额，其他订单状态时有物流、保证金、支付金额
        if("待付款".equals(order.orderState)){
            this.orderNumContainer.setVisibility(View.GONE);
            this.itemTransport.setVisibility(View.GONE);
            this.itemDeposit.setVisibility(View.GONE);
            this.itemTotalPrice.setVisibility(View.VISIBLE);
            this.itemBalance.setVisibility(View.GONE);
        }else{
            this.orderNumContainer.setVisibility(View.VISIBLE);
            //商家订单号
            this.orderNum.setText(order.merchantOrderNum);
            //买家账号
            if(order.buyerUser == null){
                this.account.setText(order.buyerUserContactTelephone);
            }else {
                this.account.setText(order.buyerUser.nickName);
            }
            //下单时间格式化
            this.time.setText(TimeUtils.millis2String(order.createDate,"yyyy-MM-dd HH:mm"));
            //买家留言
            if(TextUtils.isEmpty(order.remark) || "null".equals(order.remark)){
                this.msg.setText("买家没有留下留言哦");
            }else{
                this.msg.setText(order.remark);
            }
            //买家微信号
            if(TextUtils.isEmpty(order.weixinAccount) || "null".equals(order.weixinAccount)){
                this.wechatAccount.setText("买家没有留下微信号");
            }else{
                this.wechatAccount.setText(order.weixinAccount);
            }

            //运费
            this.itemTransport.setVisibility(View.VISIBLE);
            // e.g. transportationWay "快递" gives "运费（快递）", and an empty way gives plain "运费".
            this.transportName.setText(TextUtils.isEmpty(order.transportationWay) ? "运费" : "运费（"+order.transportationWay+"）");
            this.transportPrice.setText(MoneyLongToString.convertWith¥(order.transportationFee));

            //保证金 usedCautionMoney + cautionMoney
            this.itemDeposit.setVisibility(View.VISIBLE);
            // Shown as a deduction of the sum of both deposit fields; e.g. usedCautionMoney 1000
            // and cautionMoney 500 give "-" followed by the formatted 1500.
            this.deposit.setText("-" + MoneyLongToString.convertWith¥(order.usedCautionMoney + order.cautionMoney));

            //线上或线下支付金额
            this.itemTotalPrice.setVisibility(View.GONE);
            this.itemBalance.setVisibility(View.VISIBLE);

            // offlinePay picks which amount is the paid balance: offlineMoney under "线下支付", or
            // unBalanceMoney under "线上支付".
            if(order.offlinePay){
                //显示线下支付
                this.balanceTitle.setText("线下支付");
                this.balance.setText(MoneyLongToString.convertWith¥(order.offlineMoney));
            }else{
                this.balanceTitle.setText("线上支付");
                this.balance.setText(MoneyLongToString.convertWith¥(order.unBalanceMoney));
            }


        }

    }

    /**
     * An empty receiver hides the whole address block and returns early, leaving the name and
     * address texts untouched.
     */
    private void setAddressView(){
        if(TextUtils.isEmpty(order.receiver)){
            this.addressContainer.setVisibility(View.GONE);
            return;
        }
        this.addressContainer.setVisibility(View.VISIBLE);

        this.name.setText("收货人：" + order.receiver + "  " + order.telephone);
        this.address.setText("收货地址：" + order.addressDetail);
    }

    @Override
    public void onClick(View view) {
        // The checks are independent ifs on the view id; each listened view matches exactly one.
        int id = view.getId();
        if(id == R.id.back){
            finish();
        }
        if(id == R.id.chat){
            //聊天
            startConversation();
        }
        if(id == R.id.call){
            //电话
            ActivityUtil.makeCall(this,order.sellerUserContactTelephone);
        }

        // Builds the tracking page link from the current user key and order.id, and opens it in
        // LinkWebViewActivity with an empty title.
        if(id == R.id.transport_container){
            //物流详情
            Link link = new Link();
            link.title = "";
            link.url = "https://m.shop.example/wap/merchant/sendGoodTracking.html?key="+ TaskManager.getInstance().getUserKey()+"&merchantRecordId="+order.id;
            ActivityUtil.startActivity(this, LinkWebViewActivity.class, link);
        }
    }

    /**
     * 启动单聊会话
     */
    private void startConversation() {
        // The seller's uid, nickname and avatar are registered with ChatRoomKit before the
        // conversation with that same uid is started.
        ChatRoomKit.setUserInfoProvider(order.sellerUser.uid,order.sellerUser.nickName,order.sellerUser.headImg);
        ChatRoomKit.startConversation(OrderGPDetailActivity.this, order.sellerUser.uid, order.sellerUser.nickName);
    }


}
