/*
 * Binds each checkout cart line to a row with a title, unit price, image and quantity stepper.
 * When the stepper changes a quantity, the new value is written into the Cart in the data list,
 * sent to the server, and the listener is asked to recompute totals. A zero is refused and the
 * stepper is set back to the stored quantity. Server failures only show a toast; the local
 * quantity is not rolled back.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.jmf.addsubutils.AddSubUtils;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.Cart;
import com.belrorel.souge.interfaces.listener.ICartSelectChangeListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.MoneyLongToString;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 鸽药订单结算页的商品行：与购物车行相同的数量加减，但没有勾选框。
 * 数量变化会发给服务器，并通知 mListener 重新计算金额。
 */
public class PigeonMedicineOrderSubmitItemAdapter extends BaseQuickAdapter<Cart, BaseViewHolder> {

    /**
     * Notified after each accepted quantity change; may be null.
     */
    private ICartSelectChangeListener mListener;

    public PigeonMedicineOrderSubmitItemAdapter(List<Cart> data, ICartSelectChangeListener listener) {
        super(R.layout.item_pigeon_medicine_order_submit, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Cart item) {
        helper.setText(R.id.title, item.goodRecord.title);
        // Shows the unit price, not the price multiplied by the quantity.
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
        Glide.with(mContext).load(item.goodRecord.titleImg).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.img));

        AddSubUtils addSubUtils = helper.getView(R.id.add_sub);
        // indexOf returns the first equal item, and this index is what the change listener later
        // uses with mData.
        int position = getData().indexOf(item);
        // Quantity and stock are cast to int for the stepper, and stock sets the upper limit that
        // triggers the inventory warning.
        addSubUtils.setStep(1) // 加减的动值
                .setPosition(position)
                .setCurrentNumber((int) item.nums) // 当前商品的数量
                .setBuyMin(1) // 最少购买数量
                .setInventory((int) item.goodRecord.nums) // 商品库存
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        Toast.makeText(mContext, "当前库存:" + inventory, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int buyMax) {
                        Toast.makeText(mContext, "超过最大购买数:" + buyMax, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMin(int buyMin) {
                        Toast.makeText(mContext, "低于最小购买数:" + buyMin, Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnChangeValueListener(new AddSubUtils.OnChangeValueListener() {
                    @Override
                    public void onChangeValue(int value, int position) {
                        // A value of 0 is refused: the stepper is set back to the quantity stored
                        // in the data, and nothing is sent.
                        if (value == 0) {
                            Toast.makeText(mContext, "购买数量不能是0", Toast.LENGTH_SHORT).show();
                            addSubUtils.setCurrentNumber((int) mData.get(position).nums);
                            return;
                        }
                        // Only a real change is stored and sent, so setting the stepper to the
                        // value it already has causes no request.
                        if (value != mData.get(position).nums) {
                            // The local quantity changes before the request, so totals update at
                            // once even if the server later rejects the change.
                            mData.get(position).nums = value;
                            updateCargoGoodNum(mData.get(position).id, value);
                            if (mListener != null)
                                mListener.selectChange();
                        }
                    }
                });
    }

    /**
     * 更新某个商品的数量
     */
    private void updateCargoGoodNum(long cargoGoodId, int nums) {
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .updateCargoGoodNum(TaskManager.getInstance().getUserKey(), cargoGoodId, nums)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        // A non-success status shows the server's value as the message; the local
                        // quantity keeps its new value.
                        if (!data.getStatus().equals("success")) {
                            Toast.makeText(mContext, data.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
