/*
 * Confirms the purchase of one pigeon from an exhibition hall and submits it as an order. onCreate
 * reads a BaseCart from the "data" extra, uses only its first cargo entry, and starts two
 * independent requests: one loads the default address into the header and addressId, the other
 * fetches the total price for that entry with quantity "1". Tapping the address area opens the
 * address editor, or login if the user is not logged in, and an OK result reloads the default
 * address. Tapping the button checks that an address is set, submits the order, and hands the
 * returned record id to CashierActivity.
 */
package com.belrorel.souge.ui.exhibitionHall;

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
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.user.Address;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ExhibitionService;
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

public class ExhibitionPigeonOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the address editor; onActivityResult matches it to reload the default
     * address.
     */
    public static final int ADDRESS = 0;
    private BaseCart baseCart;
    private Cart cart;
    TextView name, phone, addressView, title, content,
            unitPrice, cartPrice, totalPrice, expenses, tips,
            status;
    ImageView img;
    Button btn;
    View addressContainer;
    EditText editMsg, editAccount;
    /**
     * validate fills these from the two inputs just before submitOrder reads them, so they hold
     * the trimmed texts from the last submit attempt.
     */
    private String remark, weixinAccount;

    // 当前收货地址
    private Long addressId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_pigeon_order_submit);
        initView();
        getDefaultAddress();
        setWhiteStatusBar();
        setCustomTitle("确认购买");
        setBackListener();
        // The extra must be a BaseCart with at least one entry in cargoList. Only entry 0 is
        // shown, priced and ordered.
        baseCart = (BaseCart) getIntent().getExtras().get("data");
        cart = baseCart.cargoList.get(0);
        //获取运费和总价
        getTotalFee();
        setView(cart);
    }

    private void initView() {
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        addressView = findViewById(R.id.address);
        title = findViewById(R.id.title_text);
        content = findViewById(R.id.content);
        unitPrice = findViewById(R.id.unit_price);
        cartPrice = findViewById(R.id.cart_price);
        totalPrice = findViewById(R.id.total_price);
        expenses = findViewById(R.id.expenses);
        status = findViewById(R.id.status);
        tips = findViewById(R.id.tips);
        addressContainer = findViewById(R.id.container);
        img = findViewById(R.id.img);
        editMsg = findViewById(R.id.message);
        editAccount = findViewById(R.id.account);

        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
    }

    // 地址
    private void setAddressView(Address mRecAddress) {
        // Always labels the address as the default one, because the shown code calls this only
        // with the result of the default-address request. It also clears the prompt in tips.
        name.setText(mRecAddress.receiver);
        phone.setText(mRecAddress.telephone);
        addressView.setText(mRecAddress.cityStr + mRecAddress.addressDetail);
        status.setText("[默认]");
        tips.setText("");
    }

    // 设置界面
    private void setView(Cart cart) {
        title.setText(baseCart.seller.getNickName());
        content.setText(cart.pigeon.name);
        // Unit price and cart price both show cart.pigeon.price, since orders from this screen
        // always send quantity "1".
        unitPrice.setText(MoneyLongToString.convertWith¥(cart.pigeon.price));
        cartPrice.setText(MoneyLongToString.convertWith¥(cart.pigeon.price));
        expenses.setText(MoneyLongToString.convertWith¥(cart.pigeon.transportationFee));
        // imgs is split on commas and only the first part is loaded. Nothing is loaded when imgs
        // is null or empty, so the image view keeps its layout content.
        if (!TextUtils.isEmpty(cart.pigeon.imgs))
            GlideLoadUtils.getInstance().glideLoad(this, cart.pigeon.imgs.split(",")[0], img);
        editMsg.setFocusable(false);
        editMsg.setFocusableInTouchMode(true);
        editAccount.setFocusable(false);
        editAccount.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container:
                // A user who is not logged in goes to LoginActivity with no result expected, so
                // the address is not reloaded when they come back.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivityForResult(ExhibitionPigeonOrderSubmitActivity.this, AddAndEditAddressActivity.class, ADDRESS);

                } else {
                    ActivityUtil.startActivity(this, LoginActivity.class);
                }
                break;

            case R.id.btn:
                // validate also copies the message and account inputs into remark and
                // weixinAccount, so it must run before submitOrder.
                if (validate()) {
                    submitOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current address unchanged. An OK result refetches the
        // default address and reads nothing from data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDRESS:
                    getDefaultAddress();
                    break;
            }
        }
    }

    // 提交订单
    private void submitOrder() {
        // Sends the order for the single cart entry with quantity "1", along with addressId and
        // the trimmed remark and account. The request is bound to DESTROY, so its result is
        // dropped if the screen is destroyed first.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ExhibitionService.class)
                .submitShowHallPigeonOrder(
                        TaskManager.getInstance().getUserKey(),
                        cart.pigeon.id, // 物品ID
                        String.valueOf(cart.id),
                        "1",
                        addressId, // 地址
                        remark, // 备注
                        weixinAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Order>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onError and onComplete both dismiss this dialog, so it stays up until
                        // the request ends either way.
                        StyledDialog.buildLoading(ExhibitionPigeonOrderSubmitActivity.this,
                                "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<Order> baseBean) {
                        // On success, foundRecordId and the pigeonShowHall type go to
                        // CashierActivity and this screen finishes. Otherwise the server's result
                        // description is shown and the user stays here to try again.
                        if (baseBean.getStatus().equals("success")) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", baseBean.getValue().foundRecordId);
                            bundle.putSerializable("name", GoodType.pigeonShowHall);
                            ActivityUtil.startActivity(ExhibitionPigeonOrderSubmitActivity.this, CashierActivity.class, bundle);
                            finish();
                        } else {
                            showToast(baseBean.getResultDescribe());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    // 获取默认地址
    private void getDefaultAddress() {
        // Unlike the other two requests, this one is not bound to the activity lifecycle. A failed
        // request leaves the address area and addressId as they were.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getDefaultAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    public void onNext(BaseBean res) {
                        // The value arrives as a Map and ReflectUtil.mapToObject copies it into a
                        // new Address. addressId is assigned only here, so it stays null until a
                        // default address loads.
                        if ("success".equals(res.getStatus())) {
                            Address mRecAddress = new Address();
                            ReflectUtil.mapToObject((Map)res.getValue(), mRecAddress);
                            setAddressView(mRecAddress);
                            addressId = mRecAddress.getId();
                        } else {
                            // With no default address, addressId keeps its previous value (null on
                            // the first load) and a prompt is shown instead of the address.
                            status.setText("");
                            tips.setText("[请选择收货地址]");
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

    // 获取运费和总数
    private void getTotalFee() {
        // Asks the server for the total of this cart entry with quantity "1". The result replaces
        // only totalPrice; expenses comes from the pigeon's transportationFee in setView.
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .queryOrderTotalMoney(
                        TaskManager.getInstance().getUserKey(),
                        String.valueOf(cart.id), // 购物车
                        "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(ExhibitionPigeonOrderSubmitActivity.this,
                                "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            // On success the value must be an Integer amount for convertWith¥ to
                            // format. On failure the value itself is the message shown.
                            Integer money = (Integer) baseBean.getValue();
                            totalPrice.setText(MoneyLongToString.convertWith¥(money.intValue()));
                        } else {
                            showToast((String) baseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(ExhibitionPigeonOrderSubmitActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }


    /**
     * Both inputs are read before the address check, so remark and account are stored even when
     * validation fails. The only rule enforced is that an address has been loaded.
     */
    private boolean validate() {
        remark = editMsg.getText().toString().trim();
        weixinAccount = editAccount.getText().toString().trim();
        if (addressId == null) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
