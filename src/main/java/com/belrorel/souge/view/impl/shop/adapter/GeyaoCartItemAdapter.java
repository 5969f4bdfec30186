/*
 * Binds shopping-cart entries to list rows and keeps each entry's selection flag and quantity in
 * step with what the user does in the row. Each bind shows the title, the price formatted by
 * MoneyLongToString.convertWith¥, the image loaded with Glide, a selection checkbox and an
 * AddSubUtils quantity stepper. A checkbox toggle writes Cart.selected. A stepper change writes
 * Cart.nums and sends the new count to the server through updateCargoGoodNum. After either change
 * the optional ICartSelectChangeListener is told, so the owning screen can recompute from the same
 * Cart objects it passed in.
 */
package com.belrorel.souge.view.impl.shop.adapter;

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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GeyaoCartItemAdapter extends BaseQuickAdapter<Cart, BaseViewHolder> {
    /**
     * Optional callback fired after a selection or quantity change. It may be null, so every call
     * site checks it first.
     */
    private ICartSelectChangeListener mListener;

    public GeyaoCartItemAdapter(int layoutResId, List<Cart> data, ICartSelectChangeListener listener) {
        super(layoutResId, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Cart item) {
        helper.setText(R.id.title, item.goodRecord.title);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
        ImageView img = helper.getView(R.id.img);
        Glide.with(mContext).load(item.goodRecord.titleImg).transition(DrawableTransitionOptions.withCrossFade()).into(img);
        CheckBox checkBox = helper.getView(R.id.check);
        // Rows are recycled, so the old listener still refers to the Cart that used this view
        // before. Detaching it first keeps setChecked from changing that other entry's selected
        // flag or firing selectChange.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.selected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.selected = isChecked;
                if (mListener != null) {
                    mListener.selectChange();
                }
            }
        });
        // indexOf returns the first element equal to item, or -1 if there is none. The stepper
        // hands this index back as its position, and onChangeValue looks the entry up in mData
        // with it.
        int itemPosition = getData().indexOf(item);
        AddSubUtils addSubUtils = helper.getView(R.id.add_sub);
        addSubUtils
                .setStep(1)
                .setPosition(itemPosition) //同一个页面有多个AddSubUtils的时候，可以通过position或者index进行判断，这样就可以区分是哪个AddSubUtils回调的接口。这里注意position设置第几个，AddSubUtils中的position就是第几个。
                .setCurrentNumber((int) item.nums)
                .setBuyMin(1)
                .setInventory((int) item.goodRecord.nums)
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(final int inventory) {
                        Toast.makeText(mContext, "当前库存:" + inventory, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(final int max) {
                        Toast.makeText(mContext, "超过最大购买数:" + max, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMin(final int min) {
                        Toast.makeText(mContext, "低于最小购买数:" + min, Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnChangeValueListener(new AddSubUtils.OnChangeValueListener() {
                    @Override
                    public void onChangeValue(int value, int position) {
                        long newValue = value;
                        // Ignores callbacks that report the count already stored. An unchanged
                        // value therefore sends no request and fires no listener.
                        if (newValue == mData.get(position).nums)
                            return;
                        // The local count is written at once, whatever the server later replies.
                        // Totals computed by the listener use the new value straight away.
                        mData.get(position).nums = newValue;
                        // The id comes from the bound item while the count was written through
                        // position. Both point at the same entry when the position matches the
                        // item.
                        updateCargoGoodNum(item.id, value);
                        if (mListener != null) {
                            mListener.selectChange();
                        }
                    }
                });
        // Taps on the title and the image are reported through BaseQuickAdapter's item-child click
        // callback, not the whole-row click.
        helper.addOnClickListener(R.id.title);
        helper.addOnClickListener(R.id.img);
    }

    private void updateCargoGoodNum(long id, int nums) {
        // A ShopService is built from the Retrofit instance on every call. No client is kept in
        // the adapter.
        ShopService service = RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class);

        Observable<BaseBean<String>> observable = service.updateCargoGoodNum(TaskManager.getInstance().getUserKey(), id, nums);
        // The request runs on the io scheduler and its results arrive on the Android main thread,
        // which the Toast and dialog calls below need.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "网络错误，请重试……", Toast.LENGTH_SHORT).show();
                        // Both ending paths, error and complete, hide the StyledDialog loading
                        // indicator.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // Any status other than "success" shows the response value as the message.
                        // A success reply shows nothing.
                        if (!response.getStatus().equals("success")) {
                            Toast.makeText(mContext, response.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
