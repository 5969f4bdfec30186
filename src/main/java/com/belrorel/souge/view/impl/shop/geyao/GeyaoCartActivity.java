/*
 * Shows the user's shopping cart in a list, keeps a running count and total of selected items in
 * the footer, and lets the user select all, delete the selected items or go to order submission
 * with them. The cart is fetched again on every resume through getCargoItems, which fills cartList
 * and baseCart, marks every item selected and updates the user's stored cart count. Selection
 * lives on each Cart's selected flag, and selectChange recomputes the footer from it; the adapter
 * gets this activity as its ICartSelectChangeListener. Deletion sends the selected ids joined by
 * commas and reloads the cart when the request completes.
 */
package com.belrorel.souge.view.impl.shop.geyao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.ICartSelectChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.view.impl.shop.adapter.GeyaoCartItemAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GeyaoCartActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ICartSelectChangeListener {

    /**
     * Items from the last successful load; null until one arrives. The header checkbox and the
     * footer are both derived from its selected flags.
     */
    private List<Cart> cartList;
    private GeyaoCartItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private TextView btn, totalPriceView, deleteBtn;
    private CheckBox checkBox;
    /**
     * Comma-joined ids of the selected items, rebuilt by validateIds just before each delete
     * request.
     */
    private String selectedIds;
    /**
     * Cart from the last non-empty load; getSelectedGoods overwrites its cargoList with only the
     * selected items before it is passed to the order screen.
     */
    private BaseCart baseCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geyao_cart);
        setCustomTitle("购物车");
        setBackListener();
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate refreshes the list from the server each time
        // the screen returns to the foreground, such as after the detail or order screen it opens.
        getCargoItems();
    }

    private void init() {
        btn = findViewById(R.id.btn);
        totalPriceView = findViewById(R.id.total_price);
        checkBox = findViewById(R.id.check);
        deleteBtn = findViewById(R.id.delete);

        adapter = new GeyaoCartItemAdapter(R.layout.item_shop_cart,
                new ArrayList<Cart>(), this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartList == null || cartList.isEmpty()) return;

                for (Cart cd : cartList) {
                    // The header box has already flipped when onClick runs, so its new state is
                    // copied onto every item. notifyDataSetChanged then redraws the row
                    // checkboxes, and selectChange refreshes the count and total.
                    cd.selected = checkBox.isChecked();
                }
                adapter.notifyDataSetChanged();
                selectChange();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateIds()) {
                    deleteCargoItem();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedGoods()) {
                    ActivityUtil.startActivity(GeyaoCartActivity.this, GeyaoOrderSubmitActivity.class, baseCart);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Cart mCart = (Cart) adapter.getItem(position);

                // Opens the product detail for the tapped row's goodRecord.
                ActivityUtil.startActivity(GeyaoCartActivity.this, GeyaoDetailActivity.class, mCart.goodRecord);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        getCargoItems();
    }

    private void getCargoItems() {
        ShopService service = RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class);
        Observable<BaseBean<BaseCart>> observable = service.getCargoItems(TaskManager.getInstance().getUserKey());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<BaseCart>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // Clearing the rows and the header box up front means a failed load leaves
                        // an empty list rather than stale rows.
                        adapter.clear();
                        checkBox.setChecked(false);

                        StyledDialog.buildLoading(GeyaoCartActivity.this, "加载中...",
                                true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<BaseCart> baseCartBaseBean) {
                        // Any status other than "success" is reported as a network error; the
                        // loading dialog is still dismissed by onComplete.
                        if (baseCartBaseBean.getStatus().equals("success")) {
                            ArrayList<Cart> list = baseCartBaseBean.getValue().getCargoList();
                            int nums = list.size();
                            User user = TaskManager.getInstance().getUser();
                            // Keeps the cart count stored on the user in TaskManager in step with
                            // the server, including zero for an empty cart.
                            user.cargoNums = nums;
                            TaskManager.getInstance().setUser(user);
                            if (nums < 1) {
                                showToast("你的购物车是空的，赶快去添加商品吧");
                                // The empty list is still stored so that selectChange shows zero
                                // items and a zero price.
                                cartList = list;
                                selectChange();
                                return;
                            }

                            cartList = list;
                            baseCart = baseCartBaseBean.getValue();
                            // Every item starts out selected, so a fresh load shows the whole cart
                            // ready for checkout with the header box checked.
                            for (Cart cd : cartList) {
                                cd.selected = true;
                            }
                            checkBox.setChecked(true);
                            selectChange();


                            adapter.loadMoreComplete();
                            adapter.setNewData(cartList);
                        } else {
                            showNetworkError();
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

    private void deleteCargoItem() {
        ShopService service = RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class);
        Observable<BaseBean> observable = service.deleteCargoItem(TaskManager.getInstance().getUserKey(), selectedIds);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        StyledDialog.buildLoading(GeyaoCartActivity.this, "加载中...",
                                true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On success the rows are cleared immediately; the fresh list comes from
                        // the reload in onComplete.
                        if (baseBean.getStatus().equals("success")) {
                            checkBox.setChecked(false);
                            adapter.clear();
                        } else {
                            // On failure the value is cast to String and shown as the server's
                            // message.
                            String s = (String) baseBean.getValue();
                            showToast(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onComplete, so the dialog is dismissed
                        // here and the cart is not reloaded.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // reload the cart after deletion
                        getCargoItems();
                    }
                });
    }

    @Override
    public void selectChange() {
        // With no items the footer reads zero and the header box is unchecked, whatever its
        // earlier state.
        if (cartList == null || cartList.isEmpty()) {
            btn.setText("去结算（" + 0 + "）");
            totalPriceView.setText(MoneyLongToString.convertWith¥(0L));
            checkBox.setChecked(false);
            return;
        }

        int num = 0;
        int totalPrice = 0;
        for (Cart cd : cartList) {
            if (cd.selected) {
                num++;
                // Sums quantity times pigeonPrice over the selected items, cast back to int at
                // each step. For example, items of 2 × 150 and 1 × 300, both selected, give num 2
                // and totalPrice 600.
                totalPrice = (int) (totalPrice + cd.nums * cd.goodRecord.pigeonPrice);
            }
        }

        // The header box is checked only when every item is selected; a partial or empty selection
        // leaves it unchecked.
        if (num != 0 && num == cartList.size()) {
            checkBox.setChecked(true);
        } else if (num != 0 && num != cartList.size()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(false);
        }



        btn.setText("去结算（" + num + "）");
        totalPriceView.setText(MoneyLongToString.convertWith¥(totalPrice));
    }

    private boolean validateIds() {
        if(cartList == null || cartList.isEmpty()) {
            showToast("购物车是空的");
            return false;
        }

        // Reset first so ids from an earlier delete are not carried into this one.
        selectedIds = null;
        for (Cart cd : cartList) {
            if (cd.selected) {
                // The first id starts the string and later ids follow a comma, so selected ids 12
                // and 15 become "12,15".
                if (TextUtils.isEmpty(selectedIds))
                    selectedIds = cd.id + "";
                else
                    selectedIds = selectedIds + "," + cd.id;
            }
        }
        // A non-empty cart with nothing selected is rejected before any request is sent.
        if (TextUtils.isEmpty(selectedIds)) {
            showToast("请选择要删除的商品");
            return false;
        }
        return true;
    }


    private boolean getSelectedGoods() {
        // baseCart is set only by a non-empty load, so null means no non-empty cart has been
        // loaded yet.
        if(baseCart == null) {
            showToast("购物车是空的，快去添加商品吧");
            return false;
        }

        // Replacing the field with a new list leaves cartList, which holds its own reference,
        // untouched, so unselected rows stay on screen.
        baseCart.cargoList = new ArrayList<>();
        for (Cart cd : cartList) {
            if (cd.selected) {
                baseCart.cargoList.add(cd);
            }
        }

        // Checkout needs at least one selected item; otherwise the order screen is not opened.
        if(baseCart.cargoList.isEmpty()) {
            showToast("请选择要结算的商品");
            return false;
        }
        return true;
    }



}
