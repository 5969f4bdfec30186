/*
 * Gates a viewer's entry to a live room. onCreate reads the room id and checks three media-read
 * permissions. If they are granted, it fetches the room info at once; otherwise it first shows a
 * tips dialog whose button starts the system permission request. A full grant leads to the same
 * fetch, while a partial grant or a denial shows a toast and finishes. A successful fetch stamps
 * request and response times onto any red-envelope task and forwards the room to
 * AudienceLiveActivity, closing this screen.
 */
package com.belrorel.souge.ui.live.audience;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AudienceLiveEntranceActivity extends BaseActivity {

    /**
     * Set once in onCreate from the "data" extra, which must hold a boxed Long; the unboxing cast
     * throws otherwise.
     */
    private long liveId;
    private Dialog exitDialog;
    private Dialog permissionTopDialog;
    private Dialog permissionTipsDialog;
    private static final int REQUEST_CODE = 654;
    /**
     * requestTime is taken in the observer's onStart, when the request is subscribed; responseTime
     * is taken only when a "success" response arrives.
     */
    private long responseTime;
    private long requestTime;
    /**
     * Kept so onDestroy can dispose a request still in flight and close its loading dialog.
     */
    private Disposable roomRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_live_entrance);
        BarUtils.setTranslucent(this);
        liveId = (long) getIntent().getExtras().get("data");

        // The three Android 13 media-read permissions; this array is used both for the initial
        // check and for the request.
        String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        // 检测当前有没有某个或者某些权限
        if (XXPermissions.isGranted(this, permissions)) {
            getLiveRoomInfo(liveId);
        } else {
            showPermissionsDialog(permissions);
        }
    }

    /**
     * The system prompt does not appear until the dialog's button is tapped. That same tap
     * dismisses the tips dialog and raises a top banner that repeats the reason while the prompt
     * is visible.
     */
    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = inflate.findViewById(R.id.text);
        textView.setText("观看直播需您允许手机读写存储器权限，以方便您分享直播间的内容和更好的体验！");
        inflate.findViewById(R.id.btn).setOnClickListener(view -> {
            showTopPermissionDialog("观看直播需您允许手机读写存储器权限，以方便您分享直播间的内容和更好的体验！");
            // 申请多个权限
            XXPermissions.with(this)
                    .permission(permissions)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is false when only some permissions were granted; a partial
                            // grant is treated like a refusal and closes the screen.
                            if (all) {
                                getLiveRoomInfo(liveId);
                            } else {
                                Toast.makeText(TaskManager.getApplication(), "观看直播需您允许手机读写存储器权限，以方便您分享直播间的内容和更好的体验！", Toast.LENGTH_LONG).show();
                                finish();
                            }
                            // The banner is dismissed on every outcome, here and in onDenied,
                            // after the toast or navigation has been triggered.
                            permissionTopDialogDismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never is true when the user chose not to be asked again, so the
                            // toast points to system settings instead of the usual reason.
                            if (never) {
                                Toast.makeText(TaskManager.getApplication(), "观看直播需您允许手机读写存储器权限,您需要到系统设置里打开", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TaskManager.getApplication(), "观看直播需您允许手机读写存储器权限，以方便您分享直播间的内容和更好的体验！", Toast.LENGTH_LONG).show();
                            }
                            permissionTopDialogDismiss();
                            finish();
                        }
                    });
            // The field is assigned when the dialog is shown, which happens before any tap on its
            // button, so it is non-null here.
            permissionTipsDialog.dismiss();
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    /**
     * 获取直播间信息
     *
     * @param liveId 直播间ID
     */
    private void getLiveRoomInfo(long liveId) {
        // Results are observed on the main thread so the callbacks can dismiss dialogs, show
        // toasts and start activities directly.
        roomRequest = RetrofitProvider.provideRetrofitInstance(0)
                .create(LiveService.class)
                .getLiveRoomInfo(TaskManager.getInstance().getUserKey(), liveId, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure offers no retry on this screen; the user is
                        // told to retry and the activity closes.
                        StyledDialog.dismissLoading();
                        showToast("进入直播间失败，请重试");
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<LiveRoom> liveRoomBaseBean) {
                        StyledDialog.dismissLoading();
                        // Only "success" and "error" are handled. Any other status is treated as
                        // a failure and closes this activity.
                        if (liveRoomBaseBean.getStatus().equals("success")) {
                            responseTime = TimeUtils.getNowTimeMills();
                            // Timestamps are written only when the room carries a red-envelope
                            // task; a room without one is forwarded unchanged.
                            if (liveRoomBaseBean.value.redEnvelopeTask != null) {
                                liveRoomBaseBean.value.redEnvelopeTask.requestTime = requestTime;
                                liveRoomBaseBean.value.redEnvelopeTask.responseTime = responseTime;
                            }
                            // The LiveRoom value is handed to AudienceLiveActivity, and finish
                            // removes this screen so back does not return to it.
                            ActivityUtil.startActivity(AudienceLiveEntranceActivity.this, AudienceLiveActivity.class, liveRoomBaseBean.value);
                            finish();
                        } else if (liveRoomBaseBean.getStatus().equals("error")) {
                            // An "error" status keeps the activity open behind a modal dialog that
                            // shows the server's error tip; its button is the only exit.
                            showExitDialog(liveRoomBaseBean.getErrorTip());
                        } else {
                            showToast("进入直播间失败，请重试");
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog appears at subscription, before the request goes out,
                        // and each terminal callback dismisses it; requestTime is captured here,
                        // so the recorded span runs from subscription to the success response.
                        StyledDialog.buildLoading(AudienceLiveEntranceActivity.this, "正在进入直播间", true, false).show();
                        requestTime = TimeUtils.getNowTimeMills();
                    }
                });
    }

    /**
     * The dialog ignores back presses and outside taps, so its OK button, which also finishes the
     * activity, is the only way out.
     */
    private void showExitDialog(String msg) {
        View exitView = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        TextView contentTv = exitView.findViewById(R.id.content);
        contentTv.setText(msg);
        exitView.findViewById(R.id.ok).setOnClickListener(view -> {
            exitDialog.dismiss();
            AudienceLiveEntranceActivity.this.finish();
        });
        exitDialog = StyledDialog.buildCustom(this, exitView, Gravity.CENTER).show();
        WindowManager.LayoutParams layoutParams = exitDialog.getWindow().getAttributes();
        // Attributes are read and written back unchanged; the window keeps the settings from
        // buildCustom.
        exitDialog.getWindow().setAttributes(layoutParams);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed here only when a request was still pending; a finished
        // request has already closed it in its callbacks.
        if (roomRequest != null && !roomRequest.isDisposed()) {
            roomRequest.dispose();
            StyledDialog.dismissLoading();
        }
        super.onDestroy();
    }

    private void showTopPermissionDialog(String msg) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on TaskManager's current context rather than this activity and anchored to the
        // top; unlike the other dialogs it can be cancelled by back or an outside tap.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(msg);
    }

    /**
     * The null check lets this run even if the banner was never shown, and clearing the field
     * makes a second call a no-op.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
