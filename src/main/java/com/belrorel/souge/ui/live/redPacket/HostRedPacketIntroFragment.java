/*
 * Shows a bottom dialog whose text is the red-packet rules fetched from the server. onCreateDialog
 * sizes the window from the "int" argument, binds the text view and its close button, and then
 * requests the rules. The text view must be bound before that request is made, because onNext
 * writes into it.
 */
package com.belrorel.souge.ui.live.redPacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class HostRedPacketIntroFragment extends DialogFragment {

    /**
     * Target for the rules text; it is assigned in initView before the request starts.
     */
    TextView textView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.fragment_host_red_packet_intro);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Window height in pixels, taken from the "int" argument; the caller must supply it.
        int height = getArguments().getInt("int");
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored to the bottom edge, full width, at the height passed in.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        window.setAttributes(lp);

        initView(dialog);

        // Called after initView so that textView is not null when the response arrives.
        redEnvelopeRule();

        return dialog;
    }

    private void initView(Dialog dialog) {
        textView = dialog.findViewById(R.id.text);

        dialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostRedPacketIntroFragment.this.dismiss();
            }
        });

    }





    public void redEnvelopeRule() {

        // Fetches the rules on the IO scheduler and delivers them on the main thread. This
        // subscription is not held anywhere, so it runs until it completes or fails.
        RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .redEnvelopeRule()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<String>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses any StyledDialog loading indicator before telling the user
                        // about the network error.
                        StyledDialog.dismissLoading();
                        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "网络错误，请重试",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseBean<String> blubBean) {
                        // On success the returned string becomes the dialog text; any other status
                        // shows errorTip in a toast.
                        if ("success".equals(blubBean.getStatus())) {

                            textView.setText(blubBean.value);

                        } else {
                            Toast.makeText(TaskManager.getInstance().getCurrentContext(), blubBean.errorTip,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }



}
