/*
 * Shows the purchase confirmation screen for a fixed-price item passed in as a Cart extra and
 * submits it as an order. onCreate binds the views, starts a default-address request and an
 * order-total request, then fills item text and prices from cart.goodRecord; the total shown comes
 * only from the server reply. Tapping the button runs validate, which captures the message and
 * account text and needs the addressId set by the address reply. submitOrder then sends the order
 * and, on success, opens CashierActivity and finishes. Every request ends when the activity
 * reaches DESTROY.
 */
package com.belrorel.souge.view.impl.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;
import com.belrorel.souge.view.impl.user.LoginActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {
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

    public static final int ADDRESS = 0;
    /**
     * cart.id as a string; for example, id 1024 becomes "1024". It is sent to both the total query
     * and the submit.
     */
    private String orderId;
    /**
     * Null until a default-address reply succeeds; validate blocks submit while it is null or
     * empty.
     */
    private String addressId;


    /**
     * Views are bound first because the two replies and setView write to them; both requests start
     * before setView runs, and their replies arrive later on the main thread. If the activity is
     * started without the data extra, reading cart.id throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        initView();
        getDefaultAddress();
        setCustomTitle("确认购买");
        setBackListener();
        Cart cart = (Cart) getIntent().getExtras().get("data");
        this.orderId = cart.id + "";
        getTotalFee(orderId);
        setView(cart);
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

        btn.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
    }

    private void setAddressView(Address address) {
        name.setText(address.receiver);
        phone.setText(address.telephone);
        addressView.setText(address.cityStr + address.addressDetail);
        status.setText("[默认]");
        tips.setText("");
    }

    /**
     * Fills item text, unit price, cart price and freight from cart.goodRecord; totalPrice is left
     * to getTotalFee's server reply rather than summed here.
     */
    private void setView(Cart cart) {
        title.setText(cart.goodRecord.getNickName());
        content.setText(cart.goodRecord.title);
        unitPrice.setText(MoneyLongToString.convertWith¥(cart.goodRecord.pigeonPrice));
        cartPrice.setText(MoneyLongToString.convertWith¥(cart.goodRecord.pigeonPrice));
        expenses.setText(MoneyLongToString.convertWith¥(cart.goodRecord.getTransportationExpenses()));
        GlideLoadUtils.getInstance().glideLoad(OrderSubmitActivity.this,cart.goodRecord.getTitleImg(),img);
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
                // validate stores the remark and account text that submitOrder sends, so it runs
                // first.
                if (validate()) {
                    submitOrder(orderId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the server reports as the default address; the returned Intent is not
        // read.
        if (resultCode == RESULT_OK && requestCode == ADDRESS) {
            getDefaultAddress();
        }
    }

    /**
     * Submits the user key, the order id, the same literal "1" that getTotalFee sends, addressId,
     * remark, account and four nulls. The reply is typed as BaseBean<Order>, so its value is read
     * as an Order directly. The loading dialog opens in onStart and closes on completion or error.
     */
    private void submitOrder(String orderId) {
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .submitOrder(TaskManager.getInstance().getUserKey(),
                        orderId,
                        "1",
                        addressId,
                        remark,
                        weixinAccount,
                        null,
                        null,
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean<Order>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Order>>() {
                    @Override
                    public void onNext(BaseBean<Order> status) {
                        if (status.getStatus().equals("success")) {
                            Bundle bundle = new Bundle();
                            // The order's foundRecordId goes to CashierActivity as "id" with
                            // GoodType.pigeonSell, and this screen finishes so it leaves the back
                            // stack.
                            bundle.putLong("id", status.getValue().foundRecordId);
                            bundle.putSerializable("name", GoodType.pigeonSell);
                            ActivityUtil.startActivity(OrderSubmitActivity.this, CashierActivity.class, bundle);
                            finish();
                        } else {
                            // Non-success shows the server's result description and keeps the
                            // screen open.
                            showToast(status.getResultDescribe());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(OrderSubmitActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(OrderSubmitActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Success fills the card and stores the id as text; non-success blanks the status label and
     * prompts for an address. A network error changes nothing, so addressId keeps its earlier
     * value.
     */
    private void getDefaultAddress() {
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getDefaultAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean status) {
                        if("success".equals(status.getStatus())){
                            Address address = new Address();
                            ReflectUtil.mapToObject((Map<String, Object>) status.getValue(),address);
                            setAddressView(address);
                            // String.valueOf turns the id into the text form that submitOrder
                            // sends.
                            addressId = String.valueOf(address.getId());
                        }else{
                            OrderSubmitActivity.this.status.setText("");
                            OrderSubmitActivity.this.tips.setText("[请选择收货地址]");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the server for the order total and shows a loading dialog while it runs. On success the
     * value is read as an Integer and formatted into totalPrice; otherwise the value itself is
     * cast to String and shown as a toast, unlike submitOrder, which shows getResultDescribe.
     */
    private void getTotalFee(String orderId) {
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .queryOrderTotalMoney(TaskManager.getInstance().getUserKey(), orderId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean status) {
                        if ("success".equals(status.getStatus())) {
                            totalPrice.setText(MoneyLongToString.convertWith¥((Integer) status.getValue()));
                        } else {
                            showToast((String) status.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(OrderSubmitActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(OrderSubmitActivity.this, "加载中...", true, false).show();
                    }
                });
    }

    /**
     * Always captures the trimmed remark and account text first, even when it then fails. The only
     * check is that addressId is neither null nor empty, so blank remark and account are sent as
     * empty strings.
     */
    private boolean validate() {
        remark = editMsg.getText().toString().trim();
        weixinAccount = editAccount.getText().toString().trim();
        if (TextUtils.isEmpty(addressId)) {
            Toast.makeText(OrderSubmitActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
