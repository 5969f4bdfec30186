/*
 * Runs the pigeon-medicine shopping cart screen. getCargoItems loads the cart from the server,
 * selects every item and refreshes the footer. The select-all box and the delete and checkout
 * buttons all work from the shared cartList and each item's selected flag. selectChange recomputes
 * the selected count, the total price and the select-all state; the adapter also calls it when a
 * row changes. Delete sends the selected ids and then reloads. Checkout narrows baseCart to the
 * selected items and passes it to the order page.
 */
package com.belrorel.souge.ui.mall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hss01248.dialog.StyledDialog;
import com.shizhefei.fragment.LazyFragment;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.BaseCart;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.ICartSelectChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.ui.mall.MallActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineDetailActivity;
import com.belrorel.souge.ui.mall.PigeonMedicineOrderSubmitActivity;
import com.belrorel.souge.ui.mall.adapter.MallCartAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.MoneyLongToString;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 鸽药商城购物车：加载购物车、勾选/全选、删除所选商品，并把所选商品交给订单结算页。
 * 既是 MallActivity 的第三个标签，也由 PigeonMedicineCartActivity 单独承载。
 */
public class MallCartFragment extends LazyFragment implements ICartSelectChangeListener, LazyFragment.IOnFragmentSelectedListener {

    /**
     * Items from the last successful load; null until then, and read by every button handler.
     */
    private List<Cart> cartList;
    private MallCartAdapter adapter;
    private RecyclerView mRecyclerView;
    private TextView btn, totalPriceView, deleteBtn;
    private CheckBox checkBox;
    /**
     * Comma-joined ids of the selected items, built by validateIds just before deleteCargoItem
     * sends them.
     */
    private String selectedIds;
    /**
     * The last non-empty cart response, or null after an empty load, which blocks checkout; on
     * checkout its cargoList is replaced with the selected items.
     */
    private BaseCart baseCart;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_mall_cart);
        init();
        setOnFragmentSelectedListener(this);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // 每次回到此页都重新加载，结算或详情页里的改动随之显示
        getCargoItems();
    }

    @Override
    public void onFragmentSelected() {
        // Becoming the selected page triggers the same reload as resuming.
        getCargoItems();
    }

    private void init() {
        btn = findViewById(R.id.btn);
        totalPriceView = findViewById(R.id.total_price);
        checkBox = findViewById(R.id.check);
        deleteBtn = findViewById(R.id.delete);

        // The adapter starts empty and gets this fragment as its listener, so row checkbox changes
        // call selectChange.
        adapter = new MallCartAdapter(new ArrayList<Cart>(), this);
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded the click does nothing, and the box keeps whatever state the
                // click gave it until the next selectChange.
                if (cartList == null || cartList.isEmpty()) return;
                // 全选框点击后的状态复制到每个商品
                for (Cart cd : cartList) {
                    cd.selected = checkBox.isChecked();
                }
                adapter.notifyDataSetChanged();
                // selectChange works out the box state again; it matches the click because every
                // item now has the same flag.
                selectChange();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateIds also fills selectedIds, so it must run before deleteCargoItem.
                if (validateIds()) {
                    deleteCargoItem();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedGoods replaces baseCart.cargoList with the selected items, so the
                // order page receives only those.
                if (getSelectedGoods()) {
                    ActivityUtil.startActivity(getActivity(), PigeonMedicineOrderSubmitActivity.class, baseCart);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Cart mCart = (Cart) adapter.getItem(position);
                // A child click from any row opens that item's detail page with its goodRecord.
                ActivityUtil.startActivity(getActivity(), PigeonMedicineDetailActivity.class, mCart.goodRecord);
            }
        });
        // Shows a zero count and zero price before any data arrives.
        selectChange();
    }

    private void getCargoItems() {
        // 购物车需要登录，未登录时不请求
        if (!TaskManager.getInstance().isLogin()) {
            return;
        }
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .getCargoItems(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<BaseCart>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is closed in
                        // onError or onComplete.
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<BaseCart> bean) {
                        // If the fragment was detached while the request ran, the result is
                        // dropped.
                        if (getActivity() == null) return;
                        if (bean.getStatus().equals("success")) {
                            // A null value or a null list counts as an empty cart.
                            ArrayList<Cart> list = bean.getValue() == null ? null : bean.getValue().getCargoList();
                            if (list == null) list = new ArrayList<>();
                            // The count is the number of cart lines, not the sum of their
                            // quantities.
                            int nums = list.size();
                            // 保存购物车数量，商城角标跟着更新
                            User user = TaskManager.getInstance().getUser();
                            if (user != null) {
                                user.cargoNums = nums;
                                TaskManager.getInstance().setUser(user);
                            }
                            if (getActivity() instanceof MallActivity) {
                                ((MallActivity) getActivity()).setCartNum(nums);
                            }
                            cartList = list;
                            // Empty cart: baseCart is cleared so checkout is refused, the list is
                            // emptied, and the footer goes back to zero.
                            if (nums < 1) {
                                baseCart = null;
                                adapter.setNewData(new ArrayList<Cart>());
                                showToast("你的购物车是空的，赶快去添加商品吧");
                                selectChange();
                                return;
                            }
                            baseCart = bean.getValue();
                            // 加载后默认全部勾选
                            for (Cart cd : cartList) {
                                // Earlier selections do not survive a reload, including the reload
                                // that follows a delete.
                                cd.selected = true;
                            }
                            adapter.setNewData(cartList);
                            selectChange();
                        } else {
                            // A non-success status is reported as a network error, and the
                            // previous list and selection stay as they were.
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void deleteCargoItem() {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .deleteCargoItem(TaskManager.getInstance().getUserKey(), selectedIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(getActivity(), "加载中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // A failed status only shows the server's message; onComplete still
                        // reloads the cart afterwards.
                        if (!baseBean.getStatus().equals("success")) {
                            showToast(String.valueOf(baseBean.getValue()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 失败时不重新加载，列表和勾选保持原样
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                        // 删除后重新加载购物车
                        getCargoItems();
                    }
                });
    }

    @Override
    public void selectChange() {
        if (cartList == null || cartList.isEmpty()) {
            // Empty or unloaded cart: zero count, zero price and select-all off.
            btn.setText("去结算（" + 0 + "）");
            totalPriceView.setText(MoneyLongToString.convertWith¥(0L));
            checkBox.setChecked(false);
            return;
        }
        int num = 0;
        long totalPrice = 0;
        for (Cart cd : cartList) {
            if (cd.selected) {
                num++;
                // Each selected line adds quantity times unit price; 2 of an item priced 1500 add
                // 3000, in the same long unit that convertWith¥ formats.
                totalPrice += cd.nums * cd.goodRecord.pigeonPrice;
            }
        }
        // 只有全部勾选时全选框才勾上
        checkBox.setChecked(num == cartList.size());
        btn.setText("去结算（" + num + "）");
        totalPriceView.setText(MoneyLongToString.convertWith¥(totalPrice));
    }

    private boolean validateIds() {
        if (cartList == null || cartList.isEmpty()) {
            showToast("购物车是空的");
            return false;
        }
        // 所选商品的 id 按列表顺序用逗号连接，如 "3,7,9"
        selectedIds = null;
        // selectedIds is reset just above, so ids from an earlier delete never carry over.
        for (Cart cd : cartList) {
            if (cd.selected) {
                if (TextUtils.isEmpty(selectedIds))
                    selectedIds = cd.id + "";
                else
                    selectedIds = selectedIds + "," + cd.id;
            }
        }
        // With nothing selected, selectedIds stays null, which isEmpty treats as empty.
        if (TextUtils.isEmpty(selectedIds)) {
            showToast("请选择要删除的商品");
            return false;
        }
        return true;
    }

    private boolean getSelectedGoods() {
        // A null baseCart means the last load found no items.
        if (baseCart == null || cartList == null || cartList.isEmpty()) {
            showToast("购物车是空的，快去添加商品吧");
            return false;
        }
        // 新建列表，cartList 仍保留全部商品，只有所选商品交给结算页
        baseCart.cargoList = new ArrayList<>();
        for (Cart cd : cartList) {
            if (cd.selected) {
                baseCart.cargoList.add(cd);
            }
        }
        // When nothing is selected, checkout is refused and baseCart.cargoList stays empty until
        // the next load or checkout.
        if (baseCart.cargoList.isEmpty()) {
            showToast("请选择要结算的商品");
            return false;
        }
        return true;
    }
}
