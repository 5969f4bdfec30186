/*
 * Shows an order confirmation for the one seller's cart passed in the "data" extra and submits it
 * for payment. The item list gets a header with the seller name and delivery address and a footer
 * with subtotal, freight, buyer message and account fields. Loading the default address triggers a
 * freight query, whose result feeds the totals recomputed in selectChange. The submit button
 * checks that an address id is loaded, joins cart ids and quantities into comma lists and calls
 * submitOrder, which on success lowers the cached cart count and opens the cashier with the
 * returned record id.
 */
package com.belrorel.souge.view.impl.shop.geyao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.user.Address;
import com.belrorel.souge.bean.user.RegisterUserBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.ICartSelectChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.shop.adapter.GeyaoOrderSubmitItemAdapter;
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;
import com.belrorel.souge.view.impl.user.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

public class GeyaoOrderSubmitActivity extends BaseActivity implements ICartSelectChangeListener {
    /**
     * Request code used to open the address editor and to recognise its result.
     */
    public static final int ADDRESS = 0;
    private RecyclerView mRecyclerView;

    private BaseCart baseCart;

    private View addressContainer;
    private GeyaoOrderSubmitItemAdapter adapter;

    private TextView title;
    private TextView status, tips, name, phone, addressView, cartPrice, expenses, totalPriceView;
    private TextView btn;
    private EditText editMsg, editAccount;
    /**
     * addressId stays null until a default address loads, which is what validate checks; remark
     * and weixinAccount are filled by validate just before submitting.
     */
    private String addressId, remark, weixinAccount;
    /**
     * Freight amount added to the subtotal; 0 until queryTransportFee succeeds.
     */
    private int freight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyao_order_submit);

        baseCart = (BaseCart) getIntent().getExtras().get("data");

        setBackListener();
        setCustomTitle("");

        // Order matters: init creates the adapter and totalPriceView, addHeadView needs the
        // adapter and sets title for setView, and addFooterView sets cartPrice, so selectChange
        // can only run after all three.
        init(baseCart.getCargoList());
        addHeadView();
        setView(baseCart.seller);
        addFooterView();
        selectChange();
        // Runs last because its callback writes into the header views created above.
        getDefaultAddress();


    }

    private void setAddressView(Address address) {
        name.setText(address.receiver);
        phone.setText(address.telephone);
        addressView.setText(address.cityStr + address.addressDetail);
        // Always marks the shown address as the default one, since only the default address is
        // loaded into it.
        status.setText("[默认]");
        tips.setText("");
    }

    private void setView(RegisterUserBean bean) {
        title.setText(bean.getNickName());
    }

    private void init(ArrayList<Cart> list) {
        totalPriceView = (TextView) findViewById(R.id.total_price);
        btn = (TextView) findViewById(R.id.btn);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity is passed as ICartSelectChangeListener, so the adapter can ask it to
        // recompute totals through selectChange.
        adapter = new GeyaoOrderSubmitItemAdapter(R.layout.item_geyao_order_submit, list, this);
        mRecyclerView.setAdapter(adapter);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    String ids = null;
                    String nums = null;
                    // Builds parallel comma lists, e.g. carts with ids 12 and 15 and quantities 1
                    // and 3 give "12,15" and "1,3"; with no carts both stay null.
                    for (Cart cart : baseCart.cargoList) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = cart.id + "";
                            nums = cart.nums + "";
                        } else {
                            ids += "," + cart.id;
                            nums += "," + cart.nums;
                        }
                    }

                    submitOrder(ids, nums);
                }
            }
        });
    }

    private void addHeadView() {
        View header = getLayoutInflater().inflate(R.layout.header_geyao_order_submit, (ViewGroup) mRecyclerView.getParent(), false);

        name = (TextView) header.findViewById(R.id.name);
        phone = (TextView) header.findViewById(R.id.phone);
        addressView = (TextView) header.findViewById(R.id.address);
        status = (TextView) header.findViewById(R.id.status);
        tips = (TextView) header.findViewById(R.id.tips);
        title = (TextView) header.findViewById(R.id.title_text);
        addressContainer = header.findViewById(R.id.container);

        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address editor opens only for a logged-in user; otherwise the login screen
                // is shown instead.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivityForResult(GeyaoOrderSubmitActivity.this, AddAndEditAddressActivity.class, ADDRESS);
                } else {
                    ActivityUtil.startActivity(GeyaoOrderSubmitActivity.this, LoginActivity.class);
                }

            }
        });

        adapter.addHeaderView(header);
    }

    private void addFooterView() {
        View footer = getLayoutInflater().inflate(R.layout.footer_geyao_order_submit, (ViewGroup) mRecyclerView.getParent(), false);
        cartPrice = (TextView) footer.findViewById(R.id.cart_price);
        expenses = (TextView) footer.findViewById(R.id.expenses);
        editMsg = (EditText) footer.findViewById(R.id.message);
        editAccount = (EditText) footer.findViewById(R.id.account);

        adapter.addFooterView(footer);
    }

    @Override
    public void selectChange() {
        // 计算总价
        int totalPrice = 0;
        ArrayList<Cart> cargoList = baseCart.cargoList;
        // A null or empty cart list leaves the subtotal at 0.
        if (cargoList != null && !baseCart.cargoList.isEmpty()) {

            for (Cart cart : baseCart.cargoList) {
                // Subtotal is quantity times pigeonPrice summed over the carts, e.g. 2 × 1500 plus
                // 1 × 800 gives 3800; the shown total then adds freight.
                totalPrice += cart.nums * cart.goodRecord.pigeonPrice;
            }
        }
        cartPrice.setText(MoneyLongToString.convertWith¥(totalPrice));
        totalPriceView.setText(MoneyLongToString.convertWith¥(totalPrice + freight));
    }

    /**
     * Fetches the user's freight charge, shows it in the footer and recomputes the totals so the
     * grand total includes it.
     */
    private void queryTransportFee() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(ShopService.class)
                .queryTransportFee(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoOrderSubmitActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean value) {
                        if (value.getStatus().equals("success")) {
                            // On success the payload is the freight as an Integer; on failure it
                            // is a message String shown as a toast.
                            freight = (Integer) value.getValue();
                            expenses.setText(MoneyLongToString.convertWith¥(freight));

                            selectChange();
                        } else {
                            showToast((String) value.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        adapter.loadMoreFail();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved address in the editor reloads the default address, which in turn queries freight
        // again.
        if (resultCode == RESULT_OK && requestCode == ADDRESS) {
            getDefaultAddress();
        }
    }

    private void getDefaultAddress() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getDefaultAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(BaseBean value) {
                        if ("success".equals(value.getStatus())) {
                            Address addressSaved = new Address();
                            // The payload arrives as a Map and ReflectUtil.mapToObject fills a new
                            // Address from it.
                            Map map = (Map) value.getValue();
                            ReflectUtil.mapToObject(map, addressSaved);

                            setAddressView(addressSaved);
                            addressId = addressSaved.getId() + "";
                            // Freight is queried only after a default address is known.
                            queryTransportFee();
                        } else {
                            status.setText("");
                            // Without a default address the header prompts the user to pick one,
                            // and addressId stays unset, so validate keeps blocking submission.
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

    /**
     * Submits the order with the comma-joined cart ids and quantities, the loaded address id and
     * the message and account read by validate.
     */
    private void submitOrder(String cartIds, String cartNums) {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(PurchaseService.class)
                .submitOrder(TaskManager.getInstance().getUserKey(), cartIds, cartNums, addressId, remark, weixinAccount, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Order>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(GeyaoOrderSubmitActivity.this, "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<Order> value) {
                        if (value.getStatus().equals("success")) {
                            User user = TaskManager.getInstance().getUser();
                            // Lowers the cached cart count by the number of items the server
                            // reports as ordered, so the cart badge stays in step.
                            user.cargoNums -= value.getValue().orderNums;
                            TaskManager.getInstance().setUser(user);

                            Bundle bundle = new Bundle();
                            // The cashier screen receives the returned record id under "id" and
                            // the medical good type under "name".
                            bundle.putLong("id", value.getValue().foundRecordId);
                            bundle.putSerializable("name", GoodType.medical);
                            ActivityUtil.startActivity(GeyaoOrderSubmitActivity.this, CashierActivity.class, bundle);
                        } else {
                            showToast(value.getResultDescribe());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(GeyaoOrderSubmitActivity.this, "网络错误，请重试……", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private boolean validate() {
        // Both inputs are trimmed and stored on every press, even when validation then fails.
        remark = editMsg.getText().toString().trim();
        weixinAccount = editAccount.getText().toString().trim();
        if (TextUtils.isEmpty(addressId)) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
