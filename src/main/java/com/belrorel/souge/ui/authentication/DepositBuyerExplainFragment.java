/*
 * Bottom-sheet dialog that fetches the buyer deposit rule text from the server and splits it into
 * a certification part and an auction deposit part. onCreateDialog builds the window, binds the
 * views and starts the request. setIntroduce fills the two text views when a success reply
 * arrives. onDestroyView cancels the request if it is still running.
 */
package com.belrorel.souge.ui.authentication;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class DepositBuyerExplainFragment extends DialogFragment  {
    TextView dialogCancel;
    TextView content;
    TextView title;
    TextView contentAuction;
    /**
     * Kept so onDestroyView can cancel the rule request if the sheet closes before the request
     * finishes.
     */
    private Disposable ruleDisposable;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_deposit_explain);
        dialog.setCanceledOnTouchOutside(true);
        //使倒圆角生效
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //窗口置底并横向铺满
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = -1;
        window.setAttributes(lp);
        // Views must be bound here, before the title and the close button are set below.
        initView(dialog);

        title.setText("保证金认证说明");

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cautionMoneyRule();

        return dialog;

    }

    @Override
    public void onDestroyView() {
        if (ruleDisposable != null && !ruleDisposable.isDisposed()) {
            ruleDisposable.dispose();
            // A disposed request never reaches onComplete or onError, so the loading dialog is
            // closed here.
            StyledDialog.dismissLoading();
        }
        super.onDestroyView();
    }

    private void initView(Dialog dialog) {
        dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        content = (TextView) dialog.findViewById(R.id.content);
        title = (TextView) dialog.findViewById(R.id.title);
        contentAuction = (TextView) dialog.findViewById(R.id.content_auction);
    }

    private void cautionMoneyRule() {
        ruleDisposable = RetrofitProvider.provideRetrofitInstance(0).create(UserService.class).getBuyerAutionMoneyRule().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "载入中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        StyledDialog.dismissLoading();
                        // A non-success reply leaves both text views unchanged.
                        if ("success".equals(stringBaseBean.getStatus())){
                            setIntroduce(stringBaseBean.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }

    private void setIntroduce(String value) {
        if (TextUtils.isEmpty(value)){
            return;
        }
        // The offsets below rely on the markers being 8 characters ($公棚拍卖保证金) and 6 characters
        // ($保证金认证) long. They also rely on the certification marker appearing once, before the
        // auction marker.
        int index = value.indexOf("$公棚拍卖保证金");
        if (value.indexOf("$公棚拍卖保证金")>-1 && value.contains("$保证金认证")){
            String valueDeposit=value.replace("$保证金认证","");
            // index was taken before the 6-character marker was removed, so index - 6 is where the
            // auction marker now starts. Example: $保证金认证AB$公棚拍卖保证金CD gives index 8; after the
            // removal the text is cut at 2, leaving AB.
            valueDeposit=valueDeposit.substring(0,index - 6);
            content.setText(valueDeposit);
        }
        if (index>-1){
            // Skips past the 8-character marker. In the example above, 8 + 8 = 16 leaves CD. This
            // runs even when the certification marker is absent.
            String valueAuction=value.substring(index+8);
            contentAuction.setText(valueAuction);
        }
    }


}
