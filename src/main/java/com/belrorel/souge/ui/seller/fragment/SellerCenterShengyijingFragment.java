/*
 * Shows a bottom-anchored dialog with eight store business figures, fetched once from the seller
 * service when the dialog is built. onCreateDialog styles the window, binds the text views, starts
 * the request and wires the cancel row to dismiss. The request runs on the IO scheduler and
 * delivers on the main thread. There onNext writes six counts with unit suffixes and two ratios as
 * percentages. The subscription is kept so onDestroyView can dispose it, which stops a late
 * response from writing into views that are gone.
 */
package com.belrorel.souge.ui.seller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.seller.SellerBusinessData;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.SellerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SellerCenterShengyijingFragment extends DialogFragment {

    TextView setMealShengyijingText1;
    TextView setMealShengyijingText2;
    TextView setMealShengyijingText3;
    TextView setMealShengyijingText4;
    TextView setMealShengyijingText5;
    TextView setMealShengyijingText6;
    TextView setMealShengyijingText7;
    TextView setMealShengyijingText8;
    LinearLayout dialogCancel;
    /**
     * Holds the single business-data request so onDestroyView can cancel it; it stays null until
     * getSellerBusinessData has run.
     */
    private Disposable businessDataDisposable;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_sellercenter_shengyijing);
        dialog.setCanceledOnTouchOutside(true);
        // Replaces the default window background with a transparent one, so only what the layout
        // itself draws is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The attributes are edited on a copy taken from the window and only take effect once
        // passed back through setAttributes: bottom gravity plus MATCH_PARENT width give a
        // full-width sheet along the bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // initView must run before the request and before the listener is attached: the listener
        // uses dialogCancel, and onNext writes into the text view fields it assigns.
        initView(dialog);
        getSellerBusinessData();
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a fragment whose dialog was never created, because then no request
        // was ever started.
        if (businessDataDisposable != null) {
            businessDataDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Views are looked up on the dialog rather than a fragment view, because the layout was set
     * with dialog.setContentView.
     */
    private void initView(Dialog dialog) {
        setMealShengyijingText1 = dialog.findViewById(R.id.setMealShengyijingText1);
        setMealShengyijingText2 = dialog.findViewById(R.id.setMealShengyijingText2);
        setMealShengyijingText3 = dialog.findViewById(R.id.setMealShengyijingText3);
        setMealShengyijingText4 = dialog.findViewById(R.id.setMealShengyijingText4);
        setMealShengyijingText5 = dialog.findViewById(R.id.setMealShengyijingText5);
        setMealShengyijingText6 = dialog.findViewById(R.id.setMealShengyijingText6);
        setMealShengyijingText7 = dialog.findViewById(R.id.setMealShengyijingText7);
        setMealShengyijingText8 = dialog.findViewById(R.id.setMealShengyijingText8);

        dialogCancel = dialog.findViewById(R.id.dialog_cancel);
    }

    /**
     * 获取店铺经营数据
     */
    private void getSellerBusinessData() {

        // Requests the current user's business summary with the user key from TaskManager. Only a
        // "success" status with a non-null value updates the screen; any other response or a
        // failure leaves the text views as the layout defines them.
        businessDataDisposable = RetrofitProvider.provideRetrofitInstance(0).create(SellerService.class)
                .getSellerBusinessData(TaskManager.getInstance().getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<SellerBusinessData>>() {

                    @Override
                    public void onNext(BaseBean<SellerBusinessData> bean) {
                        if (bean.status.equals("success")) {
                            if (bean.value != null) {

                                // Pigeon counts get the suffix "羽" and are shown as they arrive.
                                setMealShengyijingText1.setText(bean.value.auctionPigeonNum + "羽");
                                setMealShengyijingText2.setText(bean.value.successAuctionPigeonNum + "羽");
                                // The ratio is scaled to a percent rounded to one decimal, so
                                // 0.25 becomes "25.0%" and 0.07 "7.0%".
                                setMealShengyijingText3.setText(Math.round(bean.value.successAuctionPigeonPercent * 1000.0) / 10.0 + "%");
                                setMealShengyijingText4.setText(bean.value.sellPigeonNum + "羽");
                                setMealShengyijingText5.setText(bean.value.successSellPigeonNum + "羽");
                                // Same rounding as the auction ratio above, e.g. 0.333 gives
                                // round(333.0) = 333, then 33.3, shown as "33.3%".
                                setMealShengyijingText6.setText(Math.round(bean.value.successSellPigeonPercent * 1000.0) / 10.0 + "%");
                                // Promotion and exposure counts get the suffix "次".
                                setMealShengyijingText7.setText(bean.value.promotionNum + "次");
                                setMealShengyijingText8.setText(bean.value.exposureNum + "次");
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // Failures are dropped without feedback, so the dialog keeps its layout
                    // defaults.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
