/*
 * Binds cart entries on the order-submission list, showing the title, the price formatted by
 * MoneyLongToString.convertWith¥, the image and an AddSubUtils quantity stepper. There is no
 * checkbox and no child click here. A stepper change sends the new count to the server through
 * updateCargoGoodNum, writes it into the matching mData entry, and then tells the optional
 * ICartSelectChangeListener so the screen can recompute its totals. The network call runs off the
 * main thread and reports failures with a Toast.
 */
package com.belrorel.souge.view.impl.shop.adapter;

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

public class GeyaoOrderSubmitItemAdapter extends BaseQuickAdapter<Cart, BaseViewHolder> {
    /**
     * Optional callback fired after a quantity change. It is null-checked before use.
     */
    private ICartSelectChangeListener mListener;
    public GeyaoOrderSubmitItemAdapter(int layoutResId, List<Cart> data, ICartSelectChangeListener listener) {
        super(layoutResId, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Cart item) {
        helper.setText(R.id.title, item.goodRecord.title);
        helper.setText(R.id.price, MoneyLongToString.convertWith¥(item.goodRecord.pigeonPrice));
        ImageView img = helper.getView(R.id.img);
        Glide.with(mContext).load(item.goodRecord.titleImg).transition(DrawableTransitionOptions.withCrossFade()).into(img);

        AddSubUtils addSubUtils = helper.getView(R.id.add_sub);
        // indexOf returns the first entry equal to item, or -1 if there is none. The stepper
        // passes this index back as position, so the callback reads and writes mData through it.
        int itemPosition = mData.indexOf(item);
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
                        // A callback reporting the count already stored returns early, so no
                        // request is sent and the listener is not called.
                        if (newValue == mData.get(position).nums)
                            return;
                        // Both the id and the count come from mData.get(position), so the request
                        // and the local update target the same entry. The request is started
                        // before the local count changes and does not wait for a reply.
                        updateCargoGoodNum(mData.get(position).id, value);
                        mData.get(position).nums = newValue;
                        if (mListener != null) {
                            mListener.selectChange();
                        }
                    }
                });


    }

    private void updateCargoGoodNum(long id, int nums) {
        ShopService service = RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class);

        Observable<BaseBean<String>> observable = service.updateCargoGoodNum(TaskManager.getInstance().getUserKey(), id, nums);
        // Subscribes on the io scheduler and observes on the main thread, so the Toasts and the
        // dialog dismissal run on the UI thread.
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
                        // The loading indicator is dismissed on both error and completion.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // Only a status other than "success" produces a Toast, and its text is the
                        // response value.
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
