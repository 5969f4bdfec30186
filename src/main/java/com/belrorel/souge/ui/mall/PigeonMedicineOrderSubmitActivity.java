/*
 * Runs the checkout screen for one seller's cart: it lists the cart items, shows the delivery
 * address, freight, coupon and member discount, and submits the order. onCreate builds the list,
 * then its header and footer views, fills in the seller's name and starts the price refresh before
 * loading the default address. The shared fields beforeDiscountMoney, freight, coupon,
 * vipDiscountMoney and addressId are written by separate network callbacks, and each callback
 * redraws the total from all of them. The coupon lookup always ends by requesting the member
 * discount, which is applied only when no coupon is held. The pay button checks that an address is
 * set, sends the order, and opens the cashier screen on success.
 */
package com.belrorel.souge.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.belrorel.souge.bean.base.TransportFee;
import com.belrorel.souge.bean.coupon.Coupon;
import com.belrorel.souge.bean.coupon.CouponUse;
import com.belrorel.souge.bean.enums.GoodType;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.shop.Order;
import com.belrorel.souge.bean.user.Address;
import com.belrorel.souge.bean.user.RegisterUserBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.bean.vip.MemberDiscount;
import com.belrorel.souge.interfaces.ITaskManager;
import com.belrorel.souge.interfaces.listener.ICartSelectChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.CouponService;
import com.belrorel.souge.retrofit.service.PurchaseService;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.coupon.MyCouponListActivity;
import com.belrorel.souge.ui.mall.adapter.PigeonMedicineOrderSubmitItemAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.view.impl.pay.CashierActivity;
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;
import com.belrorel.souge.view.impl.user.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements ICartSelectChangeListener and passes itself to the adapter, so the adapter can call
 * selectChange to recompute prices.
 */
public class PigeonMedicineOrderSubmitActivity extends BaseActivity implements ICartSelectChangeListener {
    private RecyclerView mRecyclerView;
    private TextView totalPriceView;
    private TextView btn;
    //headview
    private TextView name;
    private TextView phone;
    private TextView addressView;
    private TextView tips;
    private TextView title;
    private View addressDetailContainer;
    private View addressContainer;
    //footview
    private TextView couponView;
    private TextView cartPrice;
    private TextView expensesInfo;
    private TextView expenses;
    private EditText editMsg;
    private EditText editAccount;
    private TextView discount;
    private TextView vipDiscountText;
    private TextView vipDiscount;
    private BaseCart baseCart;
    private PigeonMedicineOrderSubmitItemAdapter adapter;
    /**
     * Request codes for startActivityForResult, told apart again in onActivityResult.
     */
    public static final int ADDRESS = 0;
    public static final int COUPON = 1;
    //选项钱
    private long beforeDiscountMoney; //优惠券之前的金额
    /**
     * Set only by a successful freight response and zero until then.
     */
    private int freight; //邮费
    /**
     * Null means no coupon applies; any non-null coupon makes the member discount lookup set
     * vipDiscountMoney to zero.
     */
    private Coupon coupon;
    /**
     * Left at zero whenever a coupon is held, so a coupon and the member discount are never
     * subtracted together.
     */
    private long vipDiscountMoney;
    /**
     * Filled from the default address response; an empty value makes validate block submission.
     */
    private String addressId;
    /**
     * Filled from the footer inputs by validate just before submitOrder reads them.
     */
    private String remark;
    private String weixinAccount;
    /**
     * Kept as a field so the dialog's own button can dismiss it.
     */
    private Dialog noVipDiscountDialog;
    private View noVipDiscountTipsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_medicine_order_submit);
        // Needs a BaseCart under the "data" extra; a missing extra or cart ends in an exception
        // here.
        Bundle extras = getIntent().getExtras();
        baseCart = (BaseCart) extras.get("data");
        setBackListener();
        setCustomTitle("订单结算中心");
        // Order matters: init creates the adapter that addHeadView and addFooterView attach to,
        // and setView and selectChange write to views those two methods look up.
        init(baseCart.getCargoList());
        addHeadView();
        setView(baseCart.seller);
        addFooterView();
        selectChange();
        //获取默认地址
        getDefaultAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the total and button views, binds the cart items to a vertical list, and wires the
     * submit button.
     */
    private void init(ArrayList<Cart> list) {
        totalPriceView = findViewById(R.id.total_price);
        btn = findViewById(R.id.btn);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PigeonMedicineOrderSubmitItemAdapter(list,this);
        mRecyclerView.setAdapter(adapter);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate also copies the remark and account inputs into fields, so it must run
                // before submitOrder.
                if (validate()) {
                    String cartId = null;
                    String cartNums = null;
                    // Joins ids and quantities in the same order into comma strings; for ids 5 and
                    // 9 with nums 2 and 1 this gives "5,9" and "2,1". An empty list leaves both
                    // null.
                    for (Cart cart: baseCart.cargoList) {
                        if (TextUtils.isEmpty(cartId)) {
                            cartId = ""+cart.id;
                            cartNums = ""+cart.nums;
                        } else {
                            cartId += ","+ cart.id;
                            cartNums += ","+ cart.nums;
                        }
                    }
                    // With no coupon, the coupon id, its reduction and its record id are all sent
                    // as null; the member discount is always sent.
                    submitOrder(cartId,cartNums,coupon==null ? null : coupon.couponId,
                            coupon==null ? null : coupon.reduceMoney,vipDiscountMoney,coupon==null ? null : coupon.id);
                }
            }
        });
    }


    private void setView(RegisterUserBean seller) {
        title.setText(seller.getNickName());
    }

    /**
     * Recomputes the goods subtotal and shows a first total from the freight, coupon and discount
     * values already held, then starts the coupon and freight requests in parallel, whose
     * callbacks redraw the total.
     */
    @Override
    public void selectChange() {
        beforeDiscountMoney = 0;
        if (baseCart.cargoList != null && !baseCart.cargoList.isEmpty()) {
            for (Cart cart : baseCart.cargoList) {
                // Example: 2 of an item at 1500 plus 1 at 3000 gives 6000; with freight 800, a
                // coupon reduction of 1000 and no member discount, the total shown is 5800.
                beforeDiscountMoney += cart.nums * cart.goodRecord.pigeonPrice;
            }
        }
        cartPrice.setText(MoneyLongToString.convertWith¥(beforeDiscountMoney));
        totalPriceView.setText(MoneyLongToString.convertWith¥(beforeDiscountMoney+freight-(coupon == null ? 0 : coupon.reduceMoney)-vipDiscountMoney));
        //获取当前客户此商家最优惠券
        getUserBestCoupon(beforeDiscountMoney);
        //获取运费
        queryPigeonMedicineTransportFee();
    }

    /**
     * Inflates the address and seller header against the list's parent without attaching it,
     * stores its views, and adds it to the adapter.
     */
    private void addHeadView() {
        View headerView = getLayoutInflater().inflate(R.layout.header_pigeon_medicine_order_submit, (ViewGroup) mRecyclerView.getParent(), false);
        name = (TextView) headerView.findViewById(R.id.name);
        phone = (TextView) headerView.findViewById(R.id.phone);
        addressView = (TextView) headerView.findViewById(R.id.address);
        tips = (TextView) headerView.findViewById(R.id.tips);
        title = (TextView) headerView.findViewById(R.id.title_text);
        addressDetailContainer = headerView.findViewById(R.id.address_detail);
        addressContainer = headerView.findViewById(R.id.container);
        addressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the address editor for a result; others go to login, which
                // returns no result, so the address is not reloaded.
                if (TaskManager.getInstance().isLogin()) {
                    ActivityUtil.startActivityForResult(PigeonMedicineOrderSubmitActivity.this, AddAndEditAddressActivity.class, ADDRESS);
                } else {
                    ActivityUtil.startActivity(PigeonMedicineOrderSubmitActivity.this, LoginActivity.class);
                }
            }
        });
        adapter.addHeaderView(headerView);
    }

    /**
     * Inflates the price, coupon and input footer and stores its views, which the price callbacks
     * write to.
     */
    private void addFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.footer_pigeon_medicine_order_submit, (ViewGroup) mRecyclerView.getParent(), false);
        couponView = (TextView) footerView.findViewById(R.id.coupon);
        cartPrice = (TextView) footerView.findViewById(R.id.cart_price);
        expensesInfo = (TextView) footerView.findViewById(R.id.expenses_info);
        expenses = (TextView) footerView.findViewById(R.id.expenses);
        editMsg = (EditText) footerView.findViewById(R.id.message);
        editAccount = (EditText) footerView.findViewById(R.id.account);
        discount = (TextView) footerView.findViewById(R.id.discount);
        vipDiscountText = (TextView) footerView.findViewById(R.id.vip_discount_text);
        vipDiscount = (TextView) footerView.findViewById(R.id.vip_discount);
        noVipDiscountTipsBtn = footerView.findViewById(R.id.no_vip_discount_tips);
        // Hidden at first; the member discount callbacks show it whenever that discount is not
        // applied.
        noVipDiscountTipsBtn.setVisibility(View.GONE);
        footerView.findViewById(R.id.coupon_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current subtotal to the coupon list, whose chosen coupon comes back
                // through onActivityResult with the COUPON code.
                ActivityUtil.startActivityForResult(PigeonMedicineOrderSubmitActivity.this, MyCouponListActivity.class,
                        beforeDiscountMoney,
                        COUPON);
            }
        });
        noVipDiscountTipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoVipDiscountDialog();
            }
        });
        adapter.addFooterView(footerView);
    }


    //设置地址信息
    private void setAddressView(Address addressMap) {
        // The full address line is the city string followed directly by the detail, with no
        // separator.
        name.setText(addressMap.receiver);
        phone.setText(addressMap.telephone);
        addressView.setText(addressMap.cityStr+addressMap.addressDetail);
    }

    //获取默认地址
    private void getDefaultAddress() {
        // Loads the user's default address; success fills the header, stores its id and reloads
        // freight, and any other status clears addressId and shows the tips text instead.
        RetrofitProvider.provideRetrofitInstance(0).create(UserService.class)
                .getDefaultAddress(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("success".equals(baseBean.getStatus())) {
                            Address address = new Address();
                            // Copies the response map's entries onto a new Address object by
                            // reflection.
                            ReflectUtil.mapToObject((Map) baseBean.getValue(), address);
                            setAddressView(address);
                            addressId = String.valueOf(address.getId());
                            // Freight is requested again once an address is known.
                            queryPigeonMedicineTransportFee();
                            addressDetailContainer.setVisibility(View.VISIBLE);
                            tips.setVisibility(View.INVISIBLE);
                        } else {
                            // Clearing the id means validate rejects submission until an address
                            // is picked.
                            addressId = null;
                            addressDetailContainer.setVisibility(View.INVISIBLE);
                            tips.setVisibility(View.VISIBLE);
                        }
                    }

                    // Network errors are ignored here, so the previous address and addressId stay
                    // as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Asks for the freight for the current subtotal; success stores and shows it with its message
     * and redraws the total, and a failure status shows the server's error tip.
     */
    private void queryPigeonMedicineTransportFee() {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class).queryPigeonMedicineTransportFee(TaskManager.getInstance().getUserKey(),
                beforeDiscountMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<TransportFee>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<TransportFee> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // Cast to int because the freight field is an int.
                            freight = (int)baseBean.value.transportationExpenses;
                            expensesInfo.setText(baseBean.value.fullFeeMsg);
                            expenses.setText(MoneyLongToString.convertWith¥(freight));
                            // Redrawn here because the coupon and discount callbacks may already
                            // have finished with the old freight.
                            totalPriceView.setText(MoneyLongToString
                                    .convertWith¥(beforeDiscountMoney+freight-(coupon == null ? 0 : coupon.reduceMoney)-vipDiscountMoney));
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //支付订单创建
    private void submitOrder(String cartId, String cartNums , Long couponId, Long couponReduce, Long vipDiscount, Long couponRecordId) {
        // Sends the order with the cart strings, address, remark, account, coupon fields and
        // member discount; a loading dialog covers the request.
        RetrofitProvider.provideRetrofitInstance(0).create(PurchaseService.class)
                .submitOrder(TaskManager.getInstance().getUserKey(),cartId,cartNums,
                        addressId,remark,weixinAccount,couponId,couponReduce,vipDiscount,couponRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Order>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog is dismissed in onError or onComplete, not in onNext.
                        StyledDialog.buildLoading(PigeonMedicineOrderSubmitActivity.this,"加载中...",true,false).show();
                    }

                    @Override
                    public void onNext(BaseBean<Order> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            ITaskManager taskManager = TaskManager.getInstance();
                            User user = taskManager.getUser();
                            // Lowers the stored user's cart item count by the ordered quantity and
                            // saves the user back to the task manager.
                            user.cargoNums -=  baseBean.getValue().orderNums;
                            TaskManager.getInstance().setUser(user);
                            Bundle bundle = new Bundle();
                            // The cashier receives the returned record id and the medical goods
                            // type.
                            bundle.putLong("id",baseBean.getValue().foundRecordId);
                            bundle.putSerializable("name", GoodType.medical);
                            ActivityUtil.startActivity(PigeonMedicineOrderSubmitActivity.this, CashierActivity.class,bundle);
                        } else {
                            showToast(baseBean.getResultDescribe());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request clears the loading dialog and shows a long toast; the
                        // screen stays open for a retry.
                        StyledDialog.dismissLoading();
                        Toast.makeText(PigeonMedicineOrderSubmitActivity.this,"网络错误，请重试……",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();;
                    }
                });
    }


       //获取当前客户此商家最优惠券
    private void getUserBestCoupon(long beforeMoney) {
        // Asks for the best coupon for the given subtotal, stores it, updates the coupon labels
        // and total, and then always requests the member discount, on failure as well.
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getUserBestCoupon(TaskManager.getInstance().getUserKey(), beforeMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Coupon>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Coupon> baseBean) {
                        // Three outcomes: success with a coupon shows its threshold and reduction,
                        // success without one shows that none is usable, and any other status
                        // clears the coupon.
                        if ("success".equals(baseBean.status)) {
                            coupon = baseBean.getValue();
                            if (coupon != null) {
                                couponView.setText("满" + MoneyLongToString.convertWithYWithoutPoint(coupon.reachMoney) + "减" +
                                        MoneyLongToString.convertWithYWithoutPoint(coupon.reduceMoney));
                                discount.setText("-" + MoneyLongToString.convertWith¥(baseBean.value.reduceMoney));
                            } else {
                                couponView.setText("无可用优惠券");
                                discount.setText("-"+ MoneyLongToString.convertWith¥(0));
                            }
                        } else {
                            coupon = null;
                            couponView.setText("暂无优惠券");
                            discount.setText("-"+ MoneyLongToString.convertWith¥(0));
                        }
                        // Drawn before the member discount returns, using the vipDiscountMoney
                        // held from earlier.
                        totalPriceView.setText(MoneyLongToString.convertWith¥(beforeDiscountMoney+freight - (coupon != null ? coupon.reduceMoney : 0)-vipDiscountMoney));
                        //尝试获取会员折扣信息
                        getMemberDiscountMoney(beforeDiscountMoney);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, the coupon is cleared along with the labels, and the discount
                        // step still runs.
                        coupon = null;
                        couponView.setText("暂无优惠券");
                        discount.setText("-"+ MoneyLongToString.convertWith¥(0));
                        totalPriceView.setText(MoneyLongToString.convertWith¥(beforeDiscountMoney+freight - (coupon != null ? coupon.reduceMoney : 0)-vipDiscountMoney));
                        //尝试获取会员折扣信息
                        getMemberDiscountMoney(beforeDiscountMoney);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //获取会员折扣信息
    private void getMemberDiscountMoney(long beforeMoney) {
        // Requests the member discount for the given subtotal and applies it only when no coupon
        // is held; in every other case the discount is zeroed and the tip button that explains why
        // is shown.
        RetrofitProvider.provideRetrofitInstance(0).create(CouponService.class)
                .getMemberDiscountMoney(TaskManager.getInstance().getUserKey(), beforeMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<MemberDiscount>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<MemberDiscount> baseBean) {
                        if ("success".equals(baseBean.status)) {
                            // Coupon and member discount are exclusive; the coupon, when present,
                            // wins.
                            if (coupon == null) {
                                noVipDiscountTipsBtn.setVisibility(View.GONE);
                                vipDiscountMoney = baseBean.getValue().discountPrice;
                                vipDiscountText.setText("会员折扣(" + baseBean.value.discountPercentStr + ")");
                                vipDiscount.setText("-" + MoneyLongToString.convertWith¥(baseBean.value.discountPrice));
                            } else {
                                // Success with a coupon held still zeroes the discount and shows
                                // the tip.
                                noVipDiscountTipsBtn.setVisibility(View.VISIBLE);
                                vipDiscountText.setText("会员折扣");
                                vipDiscountMoney = 0;
                                vipDiscount.setText("-" + MoneyLongToString.convertWith¥(0));
                            }
                        } else {
                            // A failure status is handled the same as a held coupon: no discount,
                            // tip shown.
                            noVipDiscountTipsBtn.setVisibility(View.VISIBLE);
                            vipDiscountText.setText("会员折扣");
                            vipDiscountMoney = 0;
                            vipDiscount.setText("-" + MoneyLongToString.convertWith¥(0));
                        }
                        totalPriceView.setText(MoneyLongToString
                                .convertWith¥(beforeDiscountMoney+freight-(coupon == null ? 0 : coupon.reduceMoney)-vipDiscountMoney));
                    }

                    // A network error also zeroes the discount so the total never keeps one that
                    // was not confirmed.
                    @Override
                    public void onError(Throwable e) {
                        noVipDiscountTipsBtn.setVisibility(View.VISIBLE);
                        vipDiscountMoney = 0;
                        vipDiscountText.setText("会员折扣");
                        vipDiscount.setText("-" + MoneyLongToString.convertWith¥(0));
                        totalPriceView.setText(MoneyLongToString.convertWith¥(beforeDiscountMoney+freight-(coupon == null ? 0 : coupon.reduceMoney)-vipDiscountMoney));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //编辑返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. ADDRESS reloads the default address, which also reloads
        // freight; COUPON installs the coupon returned by the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADDRESS:
                    getDefaultAddress();
                    break;
                case COUPON:
                    // The coupon list returns a CouponUse under "data"; a null couponUserRecord
                    // means the user chose no coupon.
                    CouponUse couponUse = (CouponUse) data.getExtras().get("data");
                    coupon = couponUse.couponUserRecord;
                    if (coupon != null) {
                        couponView.setText("满" + MoneyLongToString.convertWithYWithoutPoint(coupon.reachMoney) + "减" +
                                MoneyLongToString.convertWithYWithoutPoint(coupon.reduceMoney));
                        discount.setText("-" + MoneyLongToString.convertWith¥(coupon.reduceMoney));
                    } else {
                        couponView.setText("暂无优惠券");
                        discount.setText("-"+MoneyLongToString.convertWith¥(0));
                    }
                    totalPriceView.setText(MoneyLongToString.convertWith¥(beforeDiscountMoney+freight-(coupon != null ? coupon.reduceMoney : 0)-vipDiscountMoney));
                    break;
                default:
                    break;
            }
            // Runs after either request code, because whether the member discount applies depends
            // on whether a coupon is now held.
            getMemberDiscountMoney(beforeDiscountMoney);
        }
    }

     //校验
    private boolean validate() {
        // Trims both inputs into fields; only the address is required, so empty remark or account
        // text passes.
        remark = editMsg.getText().toString().trim();
        weixinAccount = editAccount.getText().toString().trim();
        if (TextUtils.isEmpty(addressId)) {
            Toast.makeText(PigeonMedicineOrderSubmitActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }



    //展示无折扣提示框
    private void showNoVipDiscountDialog() {
        // Builds a new one-button dialog on each tap with the text that a coupon and the member
        // discount do not stack.
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_single_button_light_black_and_primary,null);
        TextView ok = (TextView) inflate.findViewById(R.id.ok);
        TextView content = (TextView) inflate.findViewById(R.id.content);
        ok.setText("我知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog stored in the field, which is the one built on the latest
                // tap.
                noVipDiscountDialog.dismiss();
            }
        });
        content.setText("会员折扣无法和优惠券叠加使用，系统将自动为您选择两者最大优惠，谢谢！");
        // Assigned after show(), which is before any tap on the button can reach the dismiss call.
        noVipDiscountDialog = StyledDialog.buildCustom(PigeonMedicineOrderSubmitActivity.this, inflate, Gravity.CENTER).show();
    }

}
