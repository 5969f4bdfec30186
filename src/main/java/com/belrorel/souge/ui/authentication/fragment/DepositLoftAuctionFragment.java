/*
 * Shows a bottom-anchored explanation dialog for the loft auction deposit: the title text is set
 * in code, and the body text is fetched from UserService when the dialog is created and written
 * into the content view on the main thread. A loading indicator covers the request, and the cancel
 * view dismisses the dialog.
 */
package com.belrorel.souge.ui.authentication.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.view.Window;
import android.view.WindowManager;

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

public class DepositLoftAuctionFragment extends DialogFragment {

    TextView title;
    TextView content;
    TextView dialogCancel;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //除去title
        dialog.setContentView(R.layout.fragment_deposit_loft_auction_dialog);
        dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
        // A transparent window background plus bottom gravity and full width let the layout itself
        // form the visible sheet.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Views must be looked up before the title text, the cancel listener and the request's
        // callbacks use them.
        initView(dialog);

        title.setText("公棚拍卖保证金说明");
        dialogCancel.setOnClickListener(v->dismiss());
        getIntroduce();
        return dialog;
    }
    
    private void initView(Dialog dialog){
        title = dialog.findViewById(R.id.title);
        content = dialog.findViewById(R.id.content);
        dialogCancel = dialog.findViewById(R.id.dialog_cancel);
    }

    private void getIntroduce() {
        // Runs on the io scheduler and delivers on the main thread, since onNext writes to a view.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(UserService.class)
                .getLoftAuctionDepositIntroduce()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "载入中...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    // A failed request only closes the loading indicator; the content view keeps
                    // its layout text.
                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Loading is dismissed here as well as in onComplete, so it closes as soon
                        // as a response arrives.
                        StyledDialog.dismissLoading();
                        // Content changes only for a success status with non-empty text; otherwise
                        // the layout's text stays.
                        if ("success".equals(baseBean.getStatus())) {
                            if (!TextUtils.isEmpty(baseBean.value)){
                                content.setText(baseBean.value);
                            }
                        }
                    }
                });
    }
}
