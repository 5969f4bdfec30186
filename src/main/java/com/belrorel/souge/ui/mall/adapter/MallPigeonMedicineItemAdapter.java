/*
 * Binds goods records to cards with a square image, title, price and an add-to-cart button. A tap
 * on the button logs an analytics event. If the user is logged in, it asks the server to add the
 * good, choosing the id field according to fromMallHome; otherwise it starts login. On success the
 * stored user's cart count is updated and the optional success listener receives the new count.
 * The host sets fromMallHome and showAddCart, and those flags are read at bind and click time.
 */
package com.belrorel.souge.ui.mall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.ShopService;
import com.belrorel.souge.utils.DisplayUtil;
import com.belrorel.souge.utils.MoneyLongToString;
import com.belrorel.souge.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MallPigeonMedicineItemAdapter extends BaseQuickAdapter<GoodsRecord, BaseViewHolder> {

    /**
     * False by default, so item.id is sent unless the host sets it. The flag is read when the
     * button is clicked.
     */
    private boolean fromMallHome = false;//首页获取到的药品详情数据健与通过类目获取到的药品详情数据缺不一样
    /**
     * Read on every bind, so a change only shows on rows bound afterwards.
     */
    private boolean showAddCart = true;

    public MallPigeonMedicineItemAdapter(List<GoodsRecord> data) {
        super(R.layout.item_mall_pigeon_medicine_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsRecord item) {
        // The image side is half the screen width minus twice 5dp. For a 1080px screen, where
        // dip2px gives 15 for 5dp, that is 540 - 30 = 510.
        int imageWidth = ScreenUtils.getScreenWidth() / 2 - DisplayUtil.dip2px(TaskManager.getInstance().getCurrentContext(), 5) * 2;
        ImageView imageView = helper.getView(R.id.img);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imageWidth;
        // Width and height get the same value, so the image area is square.
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.titleImg).into(imageView);
        helper.setText(R.id.title, item.title);
        // The medicine price is used when it is non-zero; a zero falls back to pigeonPrice.
        if (item.pigeonMedicinePrice != 0) {
            helper.setText(R.id.price, MoneyLongToString.convertWithY(item.pigeonMedicinePrice));
        } else {
            helper.setText(R.id.price, MoneyLongToString.convertWithY(item.pigeonPrice));
        }
        // Set again on every bind, replacing the listener left from the previous item, so each tap
        // acts on the good currently shown.
        helper.getView(R.id.cart).setOnClickListener(v -> {
            MobclickAgent.onEvent(mContext, "mall_home_cartadd");
            if (TaskManager.getInstance().isLogin()) {
                if (fromMallHome) {
                    addToCargo(item.pigeonMedicineGoodId);
                } else {
                    addToCargo(item.id);
                }
            } else {
                // No request is sent in this case; the user has to tap again after logging in.
                TaskManager.getInstance().login();
            }
        });
        // The button's visibility is applied from showAddCart on each bind.
        helper.setVisible(R.id.cart, showAddCart);
    }

    /**
     * 加入购物车
     */
    public void addToCargo(long goodId) {
        // The loading dialog is shown in onStart, and onComplete or onError dismisses it.
        RetrofitProvider.provideRetrofitInstance(0).create(ShopService.class)
                .addToCargo(TaskManager.getInstance().getUserKey(), goodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean data) {
                        // On success the returned value is taken as the new cart count and unboxed
                        // to int.
                        if (data.getStatus().equals("success")) {
                            showToast("成功加入购物车");
                            // The user object is fetched, changed and written back with setUser,
                            // so later reads of the stored user see the new count.
                            User user = TaskManager.getInstance().getUser();
                            user.cargoNums = (int) data.getValue();
                            TaskManager.getInstance().setUser(user);
                            // The listener receives the cart count from the reply.
                            if (addCartSuccessListener != null) {
                                addCartSuccessListener.addCartSuccess((int) user.cargoNums);
                            }
                        } else {
                            // On any other status the returned value is cast to String and shown
                            // as the message.
                            showToast((String) data.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown before the request is subscribed, so it covers the whole request.
                        StyledDialog.buildLoading(mContext, "加载中...", true, false).show();
                    }
                });
    }

    public void setFromMallHome(boolean fromMallHome) {
        this.fromMallHome = fromMallHome;
    }

    public boolean isShowAddCart() {
        return showAddCart;
    }

    public void setShowAddCart(boolean showAddCart) {
        this.showAddCart = showAddCart;
    }

    /**
     * Null until the host sets it; the call site checks it before use.
     */
    private IOnAddCartSuccessListener addCartSuccessListener;

    public void setAddCartSuccessListener(IOnAddCartSuccessListener addCartSuccessListener) {
        this.addCartSuccessListener = addCartSuccessListener;
    }

    public interface IOnAddCartSuccessListener {

        void addCartSuccess(int position);

    }


}
