/*
 * Shows a full-width dialog anchored to the bottom of the screen, with buttons for publishing a
 * picture post or a video post. Either button starts ForumPublishActivity and closes the dialog,
 * while the cancel button or a tap on the outer container just closes it. While the dialog is
 * being built, currentServerTime is seeded with the device clock, and the server is asked for its
 * time, which replaces the seed on a success status. Two helper methods build separate centered
 * dialogs, one asking for merchant authentication and one explaining a phone-state permission.
 * Tapping a helper's button closes both that dialog and this fragment.
 */
package com.belrorel.souge.ui.forum.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.ui.authentication.AuctionAndLiveAuthenticationActivity;
import com.belrorel.souge.ui.forum.ForumPublishActivity;
import com.belrorel.souge.ui.realName.RealNameVerifyActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.TimeUtils;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ForumPublishVideoFragment extends DialogFragment implements View.OnClickListener {

    ImageTextButton dialogSendPicButton;
    ImageTextButton dialogSendVideoButton;
    LinearLayout dialogCancelButton;
    private Activity activity;
    private int publishType = -1;
    /**
     * Starts as the device time from TimeUtils.getNowTimeMills() and is overwritten with the
     * server's value once a success response arrives.
     */
    private long currentServerTime;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        //填充对话框的布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set after FEATURE_NO_TITLE is requested, because Android requires window features to be
        // requested before content is added.
        dialog.setContentView(R.layout.fragment_forum_video_layout);
        //点击外部可以取消
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置对话框紧靠屏幕底部
        params.gravity = Gravity.BOTTOM;
        //宽度持平
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // The edited attributes are written back so the window applies the bottom gravity and full
        // width.
        window.setAttributes(params);

        // The local time is stored first so that the field holds a value even if the server call
        // fails or has not returned yet.
        currentServerTime = TimeUtils.getNowTimeMills();
        getServerCurrentTime();
        initView(dialog);

        // Read by the click handlers. They can fire only after the returned dialog is shown, and
        // by then this assignment has run.
        activity = getActivity();
        return dialog;
    }

    private void initView(Dialog dialog) {
        dialogSendPicButton = (ImageTextButton) dialog.findViewById(R.id.dialog_send_pic_button);
        dialogSendVideoButton = (ImageTextButton) dialog.findViewById(R.id.dialog_send_video_button);
        dialogCancelButton = (LinearLayout) dialog.findViewById(R.id.dialog_cancel_button);
        dialogSendPicButton.setOnClickListener(this);
        dialogSendVideoButton.setOnClickListener(this);
        dialogCancelButton.setOnClickListener(this);
        // The outer container also dismisses, so tapping around the panel closes the dialog.
        dialog.findViewById(R.id.container).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.dialog_send_pic_button:
                ActivityUtil.startActivity(activity,ForumPublishActivity.class);
                dismiss();
                break;
            case R.id.dialog_send_video_button:
                MobclickAgent.onEvent(getActivity(), "weibo_topwritebtn_video");
                // Passes the extra value 2 through ActivityUtil, whereas the picture button passes
                // none.
                ActivityUtil.startActivity(activity, ForumPublishActivity.class, 2);
                dismiss();
                break;
            case R.id.dialog_cancel_button:
            case R.id.container:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Kept so that calling the helper again while this dialog is still showing does nothing,
     * instead of stacking a second copy.
     */
    private Dialog needAuthenticationDialog;

    private void needAuthenticationDialog(final int status) {
        if (needAuthenticationDialog == null || !needAuthenticationDialog.isShowing()) {
            // status indexes both arrays, so only 1 and 2 produce text. Index 0 holds empty
            // strings.
            String contents[] = {"", "为了平台买卖双方更加合理规范，您需要通过我们的商家认证才能发布哦", "由于你所提交的商家认证正在审核或审核未通过，目前无法发布"};
            String buttons[] = {"", "去认证", "查看认证进度"};
            View view = getActivity().getLayoutInflater().inflate(R.layout.s_dialog_2_button_light_black, null);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(contents[status]);
            TextView ok = (TextView) view.findViewById(R.id.ok);
            ok.setText(buttons[status]);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 leads to real-name verification. Any other status leads to the
                    // auction and live authentication screen.
                    if (status == 1) {
                        ActivityUtil.startActivity(getActivity(), RealNameVerifyActivity.class);
                    } else {
                        ActivityUtil.startActivity(getActivity(), AuctionAndLiveAuthenticationActivity.class);
                    }
                    // Both dismissals are needed because the helper dialog is separate from this
                    // fragment's own dialog.
                    needAuthenticationDialog.dismiss();
                    dismiss();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needAuthenticationDialog.dismiss();
                    dismiss();
                }
            });
            needAuthenticationDialog = StyledDialog.buildCustom(getActivity(), view, Gravity.CENTER).show();
        }
    }


    /**
     * Not bound to the fragment's lifecycle. An error is ignored and leaves the seeded local time
     * in place.
     */
    private void getServerCurrentTime() {
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class).getServerCurrentTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<Long>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(BaseBean<Long> value) {
                        if ("success".equals(value.status)) {
                            // Only a success status replaces the value set in onCreateDialog.
                            currentServerTime = (long) value.value;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Uses the same showing check as needAuthenticationDialog to avoid opening two copies at once.
     */
    private Dialog dialog;

    private void showDialog() {
        if (dialog == null || !dialog.isShowing()) {
            // Inflates through the activity field, so it depends on onCreateDialog having already
            // run.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_popularize, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView content = (TextView) view.findViewById(R.id.content);
            Button ok = (Button) view.findViewById(R.id.ok);
            title.setText("提示");
            content.setText("发布定价鸽或拍卖需先获取手机状态权限,您需要到系统设置里打开“手机状态”或“电话”的权限");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the notice first, then this fragment's own dialog.
                    dialog.dismiss();
                    dismiss();
                }
            });
            dialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
        }
    }

}
