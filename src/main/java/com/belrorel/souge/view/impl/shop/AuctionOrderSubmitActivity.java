/*
 * Shows the confirmation screen for an auction order passed in as a Cart extra and submits it.
 * onCreate binds the views, starts an asynchronous default-address request, reads the cart and the
 * isGongPengType flag, then fills in prices. Only with that flag set are the transport-way picker
 * and deposit row shown and used. Picking a transport way stores its index and recomputes freight
 * and total. Tapping the button runs validate, which needs the addressId set by the address reply;
 * submitAuctionOrder then sends the order and, on success, opens CashierActivity and finishes.
 */
package com.belrorel.souge.view.impl.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.user.Address;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SGTXMD5;
import com.belrorel.souge.utils.ToastUtils;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.shop.adapter.OrderTransportWayAdapter;
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;
import com.belrorel.souge.view.impl.user.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AuctionOrderSubmitActivity extends BaseActivity implements View.OnClickListener {
    EditText editMsg;
    EditText editAccount;
    Button btn;
    TextView unitPrice;
    TextView cartPrice;
    TextView totalPrice;
    TextView expenses;
    TextView title, content;
    ImageView img;
    TextView addressView;
    TextView name, phone;
    TextView status;
    TextView tips;
    View addressContainer;

    private String weixinAccount;
    private String remark;

    /**
     * Request code for the address screen; onActivityResult compares against it to decide whether
     * to reload the default address.
     */
    public static final int ADDRESS = 0;
    private long orderId;
    /**
     * Stays null until a default-address reply succeeds; validate refuses to submit while it is
     * null, and a later failed reply does not clear it.
     */
    private Long addressId = null;

    TextView tvAir;
    RecyclerView recyTransportWay;
    LinearLayout layoutTransportWay;
    TextView tvLoftAuctionMoney;
    LinearLayout layoutLoftAuction;
    private boolean isGongPengType;//是否是公棚拍卖
    private Cart cart;
    /**
     * Created only by initTransportWay when isGongPengType is set, so it is null otherwise and
     * must only be used under that flag.
     */
    private OrderTransportWayAdapter mAdapter;
    /**
     * Stays -1 until the user taps a transport way; submitOrder blocks gong-peng submits while it
     * is -1, and submitAuctionOrder uses it to index mAdapter's data.
     */
    private int curSelectTransportWay = -1;//当前选中的索引

    /**
     * Starts this screen; the extra keys "data" and "isGongPengType" are the ones onCreate reads
     * back, so they must match.
     */
    public static void getInstance(Context context, Cart auctionOrder,boolean isGongPengType) {
        Intent intent = new Intent(context, AuctionOrderSubmitActivity.class);
        intent.putExtra("data", auctionOrder);
        intent.putExtra("isGongPengType", isGongPengType);
        context.startActivity(intent);
    }

    /**
     * Views are bound before the address request and setView write to them, and cart is read
     * before setView, initTransportWay and showGongPengTypeInfo, which all dereference it. If the
     * activity is started without the data extra, reading cart.id throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_order_submit);
        initView();
        getDefaultAddress();
        setCustomTitle("拍卖订单");
        setBackListener();
        cart = (Cart) getIntent().getExtras().get("data");
        isGongPengType = getIntent().getBooleanExtra("isGongPengType",false);
        this.orderId = cart.id;
        setView();
        initTransportWay();
        showGongPengTypeInfo();
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        addressView = (TextView) findViewById(R.id.address);
        title = (TextView) findViewById(R.id.title_text);
        content = (TextView) findViewById(R.id.content);
        unitPrice = (TextView) findViewById(R.id.unit_price);
        cartPrice = (TextView) findViewById(R.id.cart_price);
        totalPrice = (TextView) findViewById(R.id.total_price);
        expenses = (TextView) findViewById(R.id.expenses);
        status = (TextView) findViewById(R.id.status);
        tips = (TextView) findViewById(R.id.tips);
        addressContainer = findViewById(R.id.container);
        img = (ImageView) findViewById(R.id.img);

        editMsg = (EditText) findViewById(R.id.message);
        editAccount = (EditText) findViewById(R.id.account);
        btn = (Button) findViewById(R.id.btn);

        layoutTransportWay = (LinearLayout) findViewById(R.id.layout_transport_way);
        tvLoftAuctionMoney = (TextView) findViewById(R.id.tv_loft_auction_money);
        layoutLoftAuction = (LinearLayout) findViewById(R.id.layout_loft_auction);
        recyTransportWay = (RecyclerView) findViewById(R.id.recy_transport_way);
        btn.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
    }

    /**
     * Builds the horizontal transport-way picker from cart.transportList; a null list yields an
     * empty picker, and non-gong-peng orders skip it entirely, leaving mAdapter null.
     */
    private void initTransportWay(){
        if (!isGongPengType)
        {
            return;
        }
        List<Cart.TransportWayBean> data = new ArrayList<>();
        if (cart.transportList != null){
            for (int i = 0; i < cart.transportList.size(); i++) {
                Cart.TransportWayBean bean = cart.transportList.get(i);
                // Clearing each bean's flag makes the picker start with nothing chosen, matching
                // curSelectTransportWay of -1; the beans are the same objects held in
                // cart.transportList.
                bean.setIsSelect(false);
                data.add(bean);
            }
        }
        mAdapter = new OrderTransportWayAdapter(data);
        // Single-choice handling: mAdapter.getPos() holds the currently selected index, with -1
        // treated as none, and tapping the already-selected way returns without recomputing
        // anything.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mAdapter.getPos() == position){
                    return;
                }
                curSelectTransportWay = position;
                // Unselect the previous item and write it back through setData so its row redraws
                // before the new one is marked.
                if (mAdapter.getPos() != -1){
                    Cart.TransportWayBean trans = mAdapter.getData().get(mAdapter.getPos());
                    trans.setIsSelect(false);
                    mAdapter.setData(mAdapter.getPos(), trans);
                }
                Cart.TransportWayBean trans = mAdapter.getData().get(position);
                trans.setIsSelect(true);
                mAdapter.setData(position, trans);
                expenses.setText(MoneyLongToString.convertWith¥(mAdapter.getData().get(position).getMoney()));
                // The total is the payable auction amount plus the chosen freight; for example,
                // actualPlyMoney 50000 and a way costing 2000 give 52000, which convertWith¥
                // formats for display.
                long total = cart.actualPlyMoney + mAdapter.getData().get(position).getMoney();
                totalPrice.setText(MoneyLongToString.convertWith¥(total));
                mAdapter.setPos(position);
            }
        });
        recyTransportWay.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyTransportWay.setLayoutManager(linearLayoutManager);
    }

    /**
     * 展示拍卖公棚的费用
     */
    private void showGongPengTypeInfo(){
        // Visibility of both rows follows isGongPengType only; the deposit amount gets a leading
        // minus sign.
        if (isGongPengType){
            layoutTransportWay.setVisibility(View.VISIBLE);//运输方式
            layoutLoftAuction.setVisibility(View.VISIBLE);//公棚拍卖保证金
            tvLoftAuctionMoney.setText("-" + MoneyLongToString.convertWith¥(cart.cautionMoney));
        } else {
            layoutTransportWay.setVisibility(View.GONE);
            layoutLoftAuction.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the address card from a fetched Address and always labels it "[默认]", clearing the
     * prompt in tips that getDefaultAddress sets when no address is available.
     */
    private void setAddressView(Address address) {
        name.setText(address.receiver);
        phone.setText(address.telephone);
        addressView.setText(address.cityStr + address.addressDetail);
        status.setText("[默认]");
        tips.setText("");
    }

    /**
     * Gong-peng orders price from cart.totalFee and cart.actualPlyMoney, with freight starting at
     * 0 until a transport way is chosen; other auctions use the record's currentPrice plus its
     * transportation expenses.
     */
    private void setView() {
        title.setText(cart.auctionRecord.getNickName());
        content.setText(cart.auctionRecord.auctionTitle);
        if (isGongPengType) {
            unitPrice.setText(MoneyLongToString.convertWith¥(cart.totalFee));
        } else {
            unitPrice.setText(MoneyLongToString.convertWith¥(cart.auctionRecord.currentPrice));
        }
        if (isGongPengType){
            cartPrice.setText(MoneyLongToString.convertWith¥(cart.totalFee));
        } else {
            cartPrice.setText(MoneyLongToString.convertWith¥(cart.auctionRecord.currentPrice));
        }
        if (isGongPengType){
            expenses.setText("¥0.00");
        } else {
            expenses.setText(MoneyLongToString.convertWith¥(cart.auctionRecord.getTransportationExpenses()));
        }
        Glide.with(this).load(cart.auctionRecord.getTitleImg()).into(img);
        if (isGongPengType){
            totalPrice.setText(MoneyLongToString.convertWith¥(cart.actualPlyMoney));
        } else {
            totalPrice.setText(MoneyLongToString.convertWith¥(
                    cart.auctionRecord.currentPrice + cart.auctionRecord.transportationExpenses));
        }
        editMsg.setFocusable(false);
        editMsg.setFocusableInTouchMode(true);
        editAccount.setFocusable(false);
        editAccount.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                // Choosing an address needs a logged-in user; otherwise the login screen opens
                // without a request code, so onActivityResult is not involved.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivityForResult(this, AddAndEditAddressActivity.class, ADDRESS);
                } else {
                    ActivityUtil.startActivity(this, LoginActivity.class);
                }
                break;
            case R.id.btn:
                // validate also stores the remark and account text, so it must run before
                // submitOrder reads those fields.
                if (validate()) {
                    submitOrder(orderId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful return the default address is fetched again from the server; the
        // returned Intent is not read, so the card shows whatever the server then reports as
        // default.
        if (resultCode == RESULT_OK && requestCode == ADDRESS) {
            getDefaultAddress();
        }
    }

    private void submitOrder(long orderId){
        // Gong-peng orders must have a transport way chosen before the request is built, since
        // submitAuctionOrder indexes the adapter data with curSelectTransportWay.
        if (isGongPengType && curSelectTransportWay == -1){
            ToastUtils.showShortToast("请选择运输方式");
            return;
        }
        submitAuctionOrder(orderId);
    }

    private void submitAuctionOrder(long orderId) {
        // Transport money and name come from the chosen adapter item only for gong-peng orders and
        // are null otherwise; the signature is built from cart.id with false and 0. The loading
        // dialog opens in onStart and closes on completion or error.
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .submitAuctionOrder(TaskManager.getInstance().getUserKey(),
                        orderId,
                        addressId,
                        remark,
                        weixinAccount,
                        isGongPengType?mAdapter.getData().get(curSelectTransportWay).getMoney():null,
                        isGongPengType?mAdapter.getData().get(curSelectTransportWay).getName():null,
                        false,
                        null,
                        null,
                        signSubmit(cart.id, false, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean status) {
                        if (status.getStatus().equals("success")) {
                            Order order = new Order();
                            // The reply value arrives as a map and is copied onto a new Order by
                            // ReflectUtil; its foundRecordId is what CashierActivity receives as
                            // "id", together with GoodType.auction.
                            ReflectUtil.mapToObject((Map<String, Object>) status.getValue(),order);
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", order.foundRecordId);
                            bundle.putSerializable("name", GoodType.auction);
                            ActivityUtil.startActivity(AuctionOrderSubmitActivity.this, CashierActivity.class, bundle);
                            finish();
                        } else {
                            // Non-success replies show the server's result description and keep
                            // the screen open for another try.
                            showToast(status.getResultDescribe());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(AuctionOrderSubmitActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(AuctionOrderSubmitActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * The calendar is reset to local midnight, so every call on the same day in the same time zone
     * yields the same millisecond value. For example, any call during one day passes that day's
     * 00:00:00.000 epoch milliseconds, with the id, flag and receiver id, to SGTXMD5.encrypt.
     */
    private String signSubmit(long goodId, boolean payAfterPeriod, long receiverId) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date time = calendar.getTime();
        long date = time.getTime();
        return SGTXMD5.encrypt(goodId, payAfterPeriod, date, receiverId);
    }

    /**
     * Runs without a loading dialog. A success reply fills the card and sets addressId; a
     * non-success reply or network error blanks the status label and prompts for an address,
     * leaving any earlier addressId in place.
     */
    private void getDefaultAddress() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getDefaultAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean status) {
                        if("success".equals(status.getStatus())){
                            Address address = new Address();
                            ReflectUtil.mapToObject((Map<String, Object>) status.getValue(),address);
                            setAddressView(address);
                            // addressId is set only here, after the card is filled, so validate
                            // passes only once some success reply has arrived.
                            addressId = address.getId();
                        }else{
                            AuctionOrderSubmitActivity.this.status.setText("");
                            AuctionOrderSubmitActivity.this.tips.setText("[请选择收货地址]");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AuctionOrderSubmitActivity.this.status.setText("");
                        AuctionOrderSubmitActivity.this.tips.setText("[请选择收货地址]");
                        Toast.makeText(AuctionOrderSubmitActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Always captures the trimmed remark and account text, even when it then fails. Its only check
     * is that an address id exists, so blank remark and account are sent as empty strings.
     */
    private boolean validate() {
        remark = editMsg.getText().toString().trim();
        weixinAccount = editAccount.getText().toString().trim();
        if (addressId == null) {
            Toast.makeText(AuctionOrderSubmitActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
