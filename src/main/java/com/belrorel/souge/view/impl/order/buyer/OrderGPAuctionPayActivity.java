/*
 * Shows the confirmation screen for a won auction item passed in as a Cart. The buyer picks a
 * transport way, a delivery address and whether to apply their caution deposit, then submits the
 * order. onCreate binds the views and fills the fixed prices, then starts two requests: one loads
 * the default address and one loads the deposit figures (OrderMsg), which enables the deposit
 * checkbox. The transport dialog and the checkbox listener both recompute offlinePayMoney and the
 * remaining-deposit label from the shared fields cart, transportConfig and orderMsg. On submit,
 * the server reply either opens CashierActivity or, when the order's totalFee is 0, goes straight
 * to the offline-pay request.
 */
package com.belrorel.souge.view.impl.order.buyer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.shop.OrderMsg;
import com.belrorel.souge.bean.user.Address;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftAuctionService;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SGTXMD5;
import com.belrorel.souge.view.impl.order.buyer.adapter.TransportAdapter;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.setting.MaijiaOrderActivity;
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;
import com.belrorel.souge.view.impl.user.LoginActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Map;

/**
 * 拍卖的提交订单
 */
public class OrderGPAuctionPayActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Null means no default address is known; validate rejects null unless the chosen transport is
     * "自提".
     */
    private Long addressId = null;
    /**
     * Stays null until the buyer picks an item in the transport dialog; submitAuctionOrder reads
     * its money and recordName, so validate must pass first.
     */
    private Cart.TransportWayBean transportConfig;//运费配置
    /**
     * Null until gongpengGetOrderMsg succeeds; every amount formula falls back to the no-deposit
     * branch while it is null.
     */
    private OrderMsg orderMsg;//gongpeng获取的用户的冻结保证金和可用保证金
    private TextView name;//收货人名字
    private TextView phone;//收货人电话
    private TextView addressView;//收货详细地址
    private TextView tips;//提示语
    private View addressDetailContainer;//收货地址容器
    private View addressContainer;//查看或者新增地址容器
    private EditText editMsg;
    private EditText editAccount;
    private TextView tvTransport;//运输方式
    private RelativeLayout layoutTransport;
    private ImageView img;//商品图片
    private TextView title;//商品名字
    private TextView unitPrice;//单价
    private TextView price;//商品金额
    private TextView transportPrice;//运费金额
    private TextView totalPrice;//合计金额
    private TextView deposit;//保证金金额
    private TextView leftDepositPay;//保证金抵扣金额
    private CheckBox checkBtn;//复选框
    private TextView leftPrice;//线下支付
    private TextView btn;//确认按钮
    private TextView tvLeftBalanceBail;//剩余保证金.
    private TextView tvTransportRemark;//物流备注.
    private LinearLayout layoutTransReamrk;//物流备注父.
    /**
     * Set only when a transport way is picked; it is the deposit part applied to the order, and it
     * stays 0 when orderMsg is null.
     */
    private long depositPayMoney = 0;//冻结保证金的钱
    private Cart cart;
    private long orderTotalPrice;//商品总金额
    /**
     * Fixed in submitAuctionOrder and reused by gongpengOfflinePay, so it must be set before the
     * offline-pay request is sent.
     */
    private long cautionMoney;//实际冻结的保证金金额
    /**
     * Recomputed each time the checkbox or the transport way changes, and sent as-is in both the
     * submit and offline-pay requests.
     */
    private long offlinePayMoney = 0;//实际线下支付和保证金的金额
    private Dialog dialogAddress;
    /**
     * Serves both as the request code for the address screen and as the argument to
     * RetrofitProvider.provideRetrofitInstance.
     */
    public static final int ADDRESS = 0;
    /**
     * Filled from the input box by validate just before submitting.
     */
    private String remark;//留言备注
    private String weixinAccount;//微信号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_g_p_auction_pay);
        // The launching Intent must carry a Cart under "data"; setView, the dialogs and every
        // request read from it.
        cart = (Cart) getIntent().getExtras().get("data");
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("拍卖订单");
        // init must run before setView and the requests, because those write to the views it looks
        // up.
        init();
        setView();
        // Both requests are asynchronous; their results can arrive in either order and only update
        // views and fields when they arrive.
        getDefaultAddress();
        gongpengGetOrderMsg();

    }

    private void init() {
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        addressView =findViewById(R.id.address);
        tips = findViewById(R.id.tips);
        addressDetailContainer = findViewById(R.id.address_detail);
        addressContainer =  findViewById(R.id.container);
        editMsg = findViewById(R.id.message);
        editAccount = findViewById(R.id.account);
        tvTransport = findViewById(R.id.tv_transport);
        layoutTransport = findViewById(R.id.layout_transport);
        tvLeftBalanceBail = findViewById(R.id.tv_del_balancebail_lef_money);
        tvTransportRemark = findViewById(R.id.tv_transport_remark);
        layoutTransReamrk = findViewById(R.id.layout_transport_remark);
        img = findViewById(R.id.img);
        title = findViewById(R.id.title);
        unitPrice =findViewById(R.id.unit_price);
        price = findViewById(R.id.price);
        transportPrice = findViewById(R.id.transport_price);
        totalPrice = findViewById(R.id.total_price);
        deposit =findViewById(R.id.deposit);
        leftDepositPay = findViewById(R.id.left_deposit);
        checkBtn =findViewById(R.id.check_btn);
        leftPrice = findViewById(R.id.left_price);
        btn = findViewById(R.id.btn);
        // Checked: the deposit is subtracted from the offline amount, as in the transport dialog.
        // Example with actualPlyMoney 500, notFrozen 100, userCanUse 50. With transport 20 (below
        // 50) the result is 20+500-(100+20)=400. With transport 80 (not below 50) it is
        // 80+500-(100+50)=430. Unchecked: the amount is the transport money, if any, plus
        // actualPlyMoney.
        checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isBox) {
                //判断是否选中保证金
                if (isBox) {
                    if (orderMsg == null) {
                        if (transportConfig == null) {
                            offlinePayMoney = cart.actualPlyMoney;
                        } else {
                            offlinePayMoney = transportConfig.money + cart.actualPlyMoney;
                        }
                    } else {
                        if (transportConfig == null) {
                            offlinePayMoney = cart.actualPlyMoney - orderMsg.notFrozenCautionMoney;
                        } else if (transportConfig.money < orderMsg.userCanUseMoney) {
                            offlinePayMoney = transportConfig.money + cart.actualPlyMoney - (orderMsg.notFrozenCautionMoney + transportConfig.money);
                        } else {
                            offlinePayMoney = transportConfig.money + cart.actualPlyMoney - (orderMsg.notFrozenCautionMoney + orderMsg.userCanUseMoney);
                        }
                    }
                } else {//没选中保证金，
                    if (transportConfig == null) {
                        offlinePayMoney = cart.actualPlyMoney;
                    } else {
                        offlinePayMoney = transportConfig.money + cart.actualPlyMoney;
                    }
                }
                leftPrice.setText(MoneyLongToString.convert(offlinePayMoney));
                updateUserLeftAuctionBail(isBox);
            }
        });
        // The checkbox stays disabled until the deposit figures arrive, so the deposit branches
        // cannot run without orderMsg.
        checkBtn.setEnabled(false);
        addressContainer.setOnClickListener(this);
        btn.setOnClickListener(this);
        layoutTransport.setOnClickListener(this);
    }

    /**
     *  更新剩余保证金.
     */
    private void updateUserLeftAuctionBail(boolean isCheckedBail){
        // Without deposit figures the label is left as it is.
        if (orderMsg == null) {
            return;
        }
        // Total deposit is the part not yet frozen plus the free part that can still be used.
        long total = orderMsg.notFrozenCautionMoney  + orderMsg.userCanUseMoney;
        if(isCheckedBail){
            long mTempMoney;
            if(transportConfig != null){
                // Works out to userCanUseMoney minus the transport money; for example, 50 usable
                // and 20 transport leaves 30 shown. A negative result is shown as 0 on the next
                // line.
                mTempMoney = total -  orderMsg.notFrozenCautionMoney - transportConfig.money;
            }else {
                mTempMoney = orderMsg.userCanUseMoney;
            }
            tvLeftBalanceBail.setText("(剩余保证金:"+MoneyLongToString.convertWith¥(mTempMoney<0?0:mTempMoney)+")");
        }else {
            // Unchecked shows the whole total, because nothing is being taken from the deposit.
            tvLeftBalanceBail.setText("(剩余保证金:"+MoneyLongToString.convertWith¥(total) +")");
        }
    }

    private void setAddressView(Address address){
        name.setText(address.receiver);
        phone.setText(address.telephone);
        // City and detail are joined with no separator.
        addressView.setText(address.cityStr + address.addressDetail);
    }
    /**
     * Fills the item part of the screen before any transport is chosen: the total starts at
     * cart.totalFee and the offline amount at actualPlyMoney.
     */
    private void setView(){
        GlideLoadUtils.getInstance().glideLoad(this,cart.auctionRecord.titleImg,img);
        title.setText(cart.auctionRecord.auctionTitle);
        unitPrice.setText(MoneyLongToString.convertWith¥(cart.auctionRecord.currentPrice));
        price.setText(MoneyLongToString.convertWith¥(cart.goodFee));
        orderTotalPrice = cart.totalFee;
        totalPrice.setText(MoneyLongToString.convertWith¥(orderTotalPrice));
        // The caution money is shown with a leading minus because it is deducted.
        deposit.setText("-"+MoneyLongToString.convertWith¥(cart.cautionMoney));
        leftPrice.setText(MoneyLongToString.convert(cart.actualPlyMoney));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container:
                // Guests are sent to login instead; the address screen is opened for a result, so
                // onActivityResult can reload the default address.
                if(TaskManager.getInstance().isLogin()){
                    ActivityUtil.startActivityForResult(this, AddAndEditAddressActivity.class, ADDRESS);
                }else {
                    ActivityUtil.startActivity(this, LoginActivity.class);
                }
                break;
            case R.id.btn:
                // The order is only sent when validate passes, which also stores the remark and
                // account fields used in the request.
                if(validate()){
                    submitAuctionOrder();
                }
                break;
            case R.id.layout_transport://选择运输方式
                showSelectTransportDialog();
                break;
        }
    }

    /**
     * 选择运输方式.
     */
    private void showSelectTransportDialog() {

        // Builds a bottom sheet listing cart.transportList; tapping an item applies it and closes
        // the sheet.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_transport, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        TextView canaelView = view.findViewById(R.id.tv_cancel);

        TransportAdapter mAdapter = new TransportAdapter(cart.transportList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Dialog dialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        dialog.setCanceledOnTouchOutside(true);
        canaelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The tapped item becomes the chosen transport way, and every amount below is
                // recomputed from it.
                transportConfig = (Cart.TransportWayBean) mAdapter.getItem(i);
                transportPrice.setText(MoneyLongToString.convertWith¥(transportConfig.money));
                // The order total is the transport money plus cart.totalFee, not added to the
                // previous total, so picking again does not stack fees.
                orderTotalPrice = transportConfig.money + cart.totalFee;
                totalPrice.setText(MoneyLongToString.convertWith¥(orderTotalPrice));

                if (orderMsg == null) {
                    depositPayMoney = 0;
                } else {
                    // The deposit covers the not-yet-frozen part plus the transport fee, capped at
                    // userCanUseMoney. For example, notFrozen 100 and usable 50: transport 20
                    // gives 120, and transport 80 gives 150.
                    if (transportConfig.money < orderMsg.userCanUseMoney) {
                        depositPayMoney = orderMsg.notFrozenCautionMoney + transportConfig.money;
                    } else {
                        depositPayMoney = orderMsg.notFrozenCautionMoney + orderMsg.userCanUseMoney;
                    }
                }

                // A minus sign is added only for a non-zero deduction, matching the label set in
                // gongpengGetOrderMsg.
                if (depositPayMoney == 0) {
                    leftDepositPay.setText(MoneyLongToString.convertWith¥(depositPayMoney));
                } else {
                    leftDepositPay.setText("-" + MoneyLongToString.convertWith¥(depositPayMoney));
                }
                // Same formula as the checkbox listener; the two must be changed together or the
                // amount will depend on which control was used last.
                if (checkBtn.isChecked()) {
                    if (orderMsg == null) {
                        if (transportConfig == null) {
                            offlinePayMoney = cart.actualPlyMoney;
                        } else {
                            offlinePayMoney = transportConfig.money + cart.actualPlyMoney;
                        }
                    } else {
                        if (transportConfig == null) {
                            offlinePayMoney = cart.actualPlyMoney - orderMsg.notFrozenCautionMoney;
                        } else if (transportConfig.money < orderMsg.userCanUseMoney) {
                            offlinePayMoney = transportConfig.money + cart.actualPlyMoney - (orderMsg.notFrozenCautionMoney + transportConfig.money);
                        } else {
                            offlinePayMoney = transportConfig.money + cart.actualPlyMoney - (orderMsg.notFrozenCautionMoney + orderMsg.userCanUseMoney);
                        }
                    }
                } else {
                    // transportConfig was just set, so only the non-null case is needed here.
                    offlinePayMoney = transportConfig.money + cart.actualPlyMoney;
                }

                leftPrice.setText(MoneyLongToString.convert(offlinePayMoney));
                tvTransport.setText(transportConfig.recordName + "");

                // Runs after transportConfig changes, so the remaining-deposit label uses the new
                // fee.
                updateUserLeftAuctionBail(checkBtn.isChecked());
                dialog.dismiss();
            }
        });
    }

    /**
     * Errors are ignored, which leaves the address views as they were.
     */
    private void getDefaultAddress(){
        RetrofitProvider.provideRetrofitInstance(ADDRESS).create(UserService.class)
                .getDefaultAddress(TaskManager.getInstance().getUserKey()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // Any status other than "success" is treated as having no default address.
                        if("success".equals(bean.getStatus())){//默认地址有
                            Address address = new Address();
                            // The reply value is a map, copied field by field into a fresh
                            // Address.
                            ReflectUtil.mapToObject((Map)bean.getValue(),address);
                            setAddressView(address);
                            addressId = address.getId();
                            addressDetailContainer.setVisibility(View.VISIBLE);
                            // INVISIBLE, not GONE, keeps the space of the hidden view in the
                            // layout.
                            tips.setVisibility(View.INVISIBLE);
                        }else {
                            //没有默认地址
                            addressId = null;
                            addressDetailContainer.setVisibility(View.INVISIBLE);
                            tips.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    /**
     * 展示保证金信息
     */
    private void gongpengGetOrderMsg(){
        // Loads the buyer's deposit figures for this cart; a loading dialog opened in onStart is
        // closed on completion or on error.
        RetrofitProvider.provideRetrofitInstance(ADDRESS).create(LoftAuctionService.class)
                .gongpengGetOrderMsg(TaskManager.getInstance().getUserKey(),cart.id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<OrderMsg>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<OrderMsg> bean) {
                        // On any other status orderMsg stays null and the checkbox stays disabled.
                        if("success".equals(bean.status)){
                            orderMsg = bean.value;
                            checkBtn.setEnabled(true);
                            if(orderMsg.notFrozenCautionMoney == 0){
                                leftDepositPay.setText(MoneyLongToString.convertWith¥(orderMsg.notFrozenCautionMoney));
                            }else {
                                leftDepositPay.setText("-"+MoneyLongToString.convertWith¥(orderMsg.notFrozenCautionMoney));
                            }
                            // Checking the box fires the listener when the state changes, which
                            // recomputes offlinePayMoney with the new figures; the next line then
                            // sets the label to the usable amount.
                            checkBtn.setChecked(true);
                            tvLeftBalanceBail.setText("(剩余保证金:"+MoneyLongToString.convertWith¥(orderMsg.userCanUseMoney) +")");

                            //显示物流备注
                            if (orderMsg != null && orderMsg.order != null) {
                                String remark = orderMsg.order.getGongPengTransportRemark();
                                tvTransportRemark.setText(remark+"");
                                if (TextUtils.isEmpty(remark)) {
                                    layoutTransReamrk.setVisibility(View.GONE);
                                } else {
                                    layoutTransReamrk.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }


                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The dialog is not cancelable, so it blocks the screen until this request
                        // ends.
                        StyledDialog.buildLoading(OrderGPAuctionPayActivity.this, "正在加载...", false, false).show();
                    }
                });


    }

    private void submitAuctionOrder(){
        // validate has already required a transport way, so depositPayMoney has been set by the
        // dialog when this runs.
        cautionMoney = checkBtn.isChecked() ? depositPayMoney : 0;
        // The signature is built from the same cart id, the false flag and the caution money that
        // the request sends.
        RetrofitProvider.provideRetrofitInstance(ADDRESS).create(PurchaseService.class)
                .submitAuctionOrder(TaskManager.getInstance().getUserKey(),cart.id,addressId,
                        remark,weixinAccount,transportConfig.money,transportConfig.recordName,false,
                        cautionMoney,offlinePayMoney,signSubmit(cart.id,false,cautionMoney))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(OrderGPAuctionPayActivity.this,"网络错误，请重试……",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        StyledDialog.dismissLoading();
                        if (bean.getStatus().equals("success")) {
                            Order order = new Order();
                            ReflectUtil.mapToObject((Map)bean.getValue(),order);
                            // A totalFee of 0 means nothing is left to pay online, so the
                            // offline-pay request is sent at once; otherwise the cashier opens
                            // with the order id and this screen closes.
                            if(order.totalFee == 0 ){//实际货款为0的直接线下支付
                                gongpengOfflinePay(order.foundRecordId);
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", order.foundRecordId);
                                bundle.putSerializable("name", GoodType.auction);
                                ActivityUtil.startActivity(OrderGPAuctionPayActivity.this, CashierActivity.class, bundle);
                                finish();
                            }

                        } else {
                            // On failure the server description is shown and the screen stays
                            // open, so the buyer can try again.
                            showToast(bean.getResultDescribe());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(OrderGPAuctionPayActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Resets the current time to midnight, device local time, so every call on the same day
     * produces the same timestamp in the signature.
     */
    private String signSubmit(long cartId,boolean isLoft,long cautionMoney){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return SGTXMD5.encrypt(cartId, isLoft,c.getTime().getTime(),cautionMoney);
    }

    /***
     * 线下支付
     * @param orderId
     */
    private void gongpengOfflinePay(long orderId){
        RetrofitProvider.provideRetrofitInstance(ADDRESS).create(PurchaseService.class).gongpengOfflinePay(TaskManager.getInstance().getUserKey()
                ,orderId,offlinePayMoney,false,cautionMoney,signOfflinePay(orderId,cautionMoney)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(OrderGPAuctionPayActivity.this,"网络错误，请重试……",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        StyledDialog.dismissLoading();
                        if("success".equals(bean.status)){
                            // Any open MaijiaOrderActivity is closed first, then a new one is
                            // opened with "index" 1 before this screen finishes.
                            TaskManager.getInstance().finishActivity(MaijiaOrderActivity.class);
                            Intent intent = new Intent(TaskManager.getInstance().getCurrentContext(),MaijiaOrderActivity.class);
                            intent.putExtra("index",1);
                            startActivity(intent);
                            showToast("支付成功");
                            finish();
                        }else {
                            // A failure shows the server's errorTip and leaves the buyer on this
                            // screen.
                            showToast(bean.errorTip);
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                });
    }
    /**
     * Uses the same midnight timestamp as signSubmit, but the signature has no boolean flag.
     */
    private String signOfflinePay(long orderId,long cautionMoney){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return SGTXMD5.encrypt(orderId,c.getTime().getTime(),cautionMoney);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address screen reloads the default address, which
        // updates addressId.
        if(RESULT_OK == resultCode && requestCode == ADDRESS){//刷新地址
            getDefaultAddress();
        }
    }

    /**
     * The dialog is kept in a field so the OK button's listener can dismiss it.
     */
    private void showDialogAddress() {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_primary_with_no_title_no_ic, null);
        TextView tip = view.findViewById(R.id.content);

        tip.setText("请确定买家的收货地址");

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddress.dismiss();
            }
        });
        dialogAddress =  StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    private boolean validate() {
        // The text fields are read before the checks, so remark and weixinAccount are updated even
        // when validation fails.
        remark = editMsg.getText().toString().trim();
        weixinAccount = editAccount.getText().toString().trim();

        if(transportConfig == null){
            showToast("请选择运输方式");
            return false;
        }
        // Only "自提" may go without an address; every other transport way needs addressId to be
        // set.
        if(!"自提".equals(transportConfig.recordName) && addressId == null)
        {
            Toast.makeText(this,"请选择收货地址",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
