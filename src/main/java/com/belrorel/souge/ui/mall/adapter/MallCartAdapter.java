/*
 * Binds each Cart entry to a row showing title, price, image, a selection checkbox and a quantity
 * stepper. Both controls change the Cart objects held in the adapter's list in place. The checkbox
 * writes item.selected. The stepper writes nums and sends the new quantity to the server through
 * ShopService. After either change the optional ICartSelectChangeListener is called, so the owner
 * hears about every selection or quantity change. Title and image taps are handed to the owner as
 * child clicks.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class MallCartAdapter extends BaseQuickAdapter<Cart, BaseViewHolder> {

    /**
     * May be null; each call site checks it before calling selectChange.
     */
    private ICartSelectChangeListener mListener;

    public MallCartAdapter(List<Cart> data, ICartSelectChangeListener listener) {
        super(R.layout.item_mall_cart, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Cart item) {
        helper.setText(R.id.title, item.goodRecord.title);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
        Glide.with(mContext).load(item.goodRecord.titleImg).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.img));
        CheckBox checkBox = helper.getView(R.id.check);
        // Recycled rows keep the previous row's listener. Without clearing it first, setChecked
        // would fire the old lambda, overwrite another Cart's selected flag and send a spurious
        // selectChange.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.selected);
        // The lambda captures this row's Cart, so a toggle only changes the item currently bound.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.selected = isChecked;
            if (mListener != null)
                mListener.selectChange();
        });
        // The index found here is handed to the stepper and comes back in onChangeValue, where it
        // indexes mData.
        int position = getData().indexOf(item);
        AddSubUtils addSubUtils = helper.getView(R.id.add_sub);
        // The quantity and the stock are both long fields narrowed to int for the stepper.
        addSubUtils.setStep(1) // 加减的动值
                .setPosition(position)
                .setCurrentNumber((int) item.nums) // 当前商品默认的数量
                .setBuyMin(1) // 设置最少购买数量
                .setInventory((int) item.goodRecord.nums) // 设置你当前商品的库存
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        // Shown when the stepper refuses to go above the stock value it was given;
                        // the toast includes that stock.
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
                        // A zero quantity is refused: the stepper is reset to the stored quantity
                        // and nothing is sent.
                        if (value == 0) {
                            Toast.makeText(mContext, "购买数量不能是0", Toast.LENGTH_SHORT).show();
                            // The stored quantity is read from the list at the stepper's position
                            // rather than from the captured item.
                            addSubUtils.setCurrentNumber((int) mData.get(position).nums);
                            return;
                        }
                        // Only a real change is written and sent. For example, with a stored
                        // quantity of 3 a tap on plus gives 4: nums becomes 4 and an update for
                        // item.id with 4 is requested. A value equal to the stored one does
                        // nothing.
                        if (value != mData.get(position).nums) {
                            // The local quantity changes at once, before any reply arrives.
                            mData.get(position).nums = value;
                            // The cart record is identified by the captured item's id, while the
                            // list entry is found by position.
                            updateCargoGoodNum(item.id, value);
                            if (mListener != null)
                                mListener.selectChange();
                        }
                    }
                });
        // Registered as child clicks, so the owner's item-child-click listener receives taps on
        // the title and the image.
        helper.addOnClickListener(R.id.title);
        helper.addOnClickListener(R.id.img);
    }

    /**
     * 更新某个商品的数量
     */
    private void updateCargoGoodNum(long cargoGoodId, int nums) {
        // The request runs on the io scheduler and its results are delivered on the main thread.
        // It sends the user key, the cart record id and the new quantity.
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
                        // A failed request only shows a toast; the quantity already written to the
                        // list stays as it is.
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        // Any status other than "success" shows the returned value as the message.
                        if (!data.getStatus().equals("success")) {
                            Toast.makeText(mContext, data.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

}
