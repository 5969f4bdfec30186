/*
 * Shows the seller deposit rules as a full-width dialog pinned to the bottom of the screen. The
 * text comes from the "data" argument the caller sets, the title is fixed, and the cancel view
 * dismisses it. A private fetch method can also load the rule text straight into the content view.
 */
package com.belrorel.souge.ui.authentication;

import android.app.Dialog;
import android.os.Bundle;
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 卖家保证金说明
 */
public class DepositSellerExplainFragment extends DialogFragment {
    TextView dialogCancel;
    TextView content;
    TextView title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_deposit_explain);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background, bottom gravity and MATCH_PARENT width make the layout
        // appear as a bottom sheet; outside taps close it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Views must be bound before the setText calls below. getArguments must be non-null, so
        // the fragment has to be given a Bundle before show; a missing "data" value leaves the
        // content empty.
        initView(dialog);
        Bundle bundle = getArguments();
        content.setText(bundle.getString("data"));
        title.setText("卖家保证金说明");
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    private void initView(Dialog dialog) {
        dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        content = (TextView) dialog.findViewById(R.id.content);
        title = (TextView) dialog.findViewById(R.id.title);
    }

    /**
     * Writes the server rule text into content, so initView must have run first. The loading
     * dialog opened in onStart is closed by whichever of onNext, onError or onComplete arrives,
     * and a non-success status leaves the text unchanged.
     */
    private void sellerCautionMoneyRule() {
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .sellerCautionMoneyRule()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "载入中...", true, false).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        StyledDialog.dismissLoading();
                        if ("success".equals(data.getStatus())) {
                            content.setText(data.getValue());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }
                });
    }
}
