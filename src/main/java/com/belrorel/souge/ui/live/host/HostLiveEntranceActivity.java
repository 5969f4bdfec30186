/*
 * Host-side entry screen for a live broadcast: it reads a live id and a flag from the intent, and
 * either fetches the host's room info at once or first shows a "broadcast still running" dialog.
 * That dialog's button checks the camera, microphone and media permissions and requests any that
 * are missing, with a tips dialog and a top banner shown around the request. Only after every
 * permission is granted does it go on to fetch the room info. A successful fetch sets up the
 * streaming environment, opens HostLiveActivity with the returned room and closes this screen; an
 * error status shows an exit dialog, and a failed request shows a toast and closes. The dialog
 * fields are shared between the methods that build the dialogs and the click handlers that dismiss
 * them.
 */
package com.belrorel.souge.ui.live.host;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.SougeApplication;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.live.LiveHostFinishInfo;
import com.belrorel.souge.bean.live.LiveRoom;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LiveService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.BarUtils;
import com.belrorel.souge.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 主播端直播入口
 */
public class HostLiveEntranceActivity extends BaseActivity {

    /**
     * Holds whichever of the exit or in-progress dialog was shown last; click handlers dismiss
     * through this field, which is assigned as soon as show() returns, before any tap can arrive.
     */
    private Dialog dialog;
    /**
     * Stamped in onStart of the room request, before it is sent; together with responseTime it
     * gives the round-trip window copied onto the red envelope task.
     */
    private long requestTime;
    private long responseTime;
    /**
     * Taken from the "data" extra and sent with both the room-info and the end-info requests.
     */
    private Long liveId;
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_live_entrance);
        BarUtils.setTranslucent(this);
        // The extras must be present, "data" must hold a Long and "boolean" a Boolean; a missing
        // "boolean" extra would unbox null and throw.
        liveId = (Long) getIntent().getExtras().get("data");
        // True skips the resume prompt and its permission check and fetches directly; false shows
        // the prompt first.
        if ((Boolean) getIntent().getExtras().get("boolean")) {
            getHostLiveRoomInfo();
        } else {
            showDialog();
        }


    }

    private void getHostLiveRoomInfo() {
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can update dialogs and start activities.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getHostLiveRoomInfo(TaskManager.getInstance().getUserKey(), liveId, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveRoom>>() {
                    @Override
                    public void onNext(BaseBean<LiveRoom> value) {
                        StyledDialog.dismissLoading();
                        // Only "success" and "error" are handled; any other status just dismisses
                        // the loading dialog and leaves this screen open with nothing else shown.
                        if (value.getStatus().equals("success")) {
                            responseTime = TimeUtils.getNowTimeMills();
                            // The red envelope task is optional; the timestamps are attached only
                            // when it is present, so HostLiveActivity receives both ends of the
                            // request.
                            if (value.value.redEnvelopeTask != null) {
                                value.value.redEnvelopeTask.requestTime = requestTime;
                                value.value.redEnvelopeTask.responseTime = responseTime;
                            }
                            ((SougeApplication) getApplication()).initStreamingEnv();
                            ActivityUtil.startActivity(HostLiveEntranceActivity.this, HostLiveActivity.class, value.value);
                            // Finishing removes this screen, so pressing back from the live room
                            // does not return here.
                            finish();
                        } else if (value.getStatus().equals("error")) {
                            showExitDialog(value.getErrorTip());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // A failed request closes the screen after the toast rather than leaving
                        // an empty page.
                        showToast("进入直播间失败，请重试");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // The loading dialog is also dismissed in onNext, so it closes before any
                        // result dialog appears; this second call covers the path where onNext
                        // does nothing further.
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog appears and requestTime is stamped when subscribe
                        // runs, before the network call begins.
                        StyledDialog.buildLoading(HostLiveEntranceActivity.this, "正在进入直播间", true, false).show();
                        requestTime = TimeUtils.getNowTimeMills();
                    }
                });
    }

    /**
     * 进入直播失败，提示框
     */
    private void showExitDialog(String tip) {
        View customView = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary, null);
        TextView content = customView.findViewById(R.id.content);
        content.setText(tip);
        customView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog and then the activity ends the flow, since the error leaves
                // no way into the room.
                dialog.dismiss();
                finish();
            }
        });
        dialog = StyledDialog.buildCustom(this,
                customView, Gravity.CENTER)
                .show();
    }

    /**
     * 显示直播中提示框
     */
    private void showDialog() {
        View customView = getLayoutInflater().inflate(R.layout.s_dialog_single_button_light_black_and_primary_with_title, null);
        TextView title = customView.findViewById(R.id.title);
        TextView content = customView.findViewById(R.id.content);
        title.setText("欢迎回来！");
        content.setText("您有一场直播仍在进行中，点击进入直播间。");

        TextView ok = customView.findViewById(R.id.ok);
        ok.setText("继续直播");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The READ_MEDIA_* entries are the Android 13 media permissions; the same array is
                // used both for the check and for the request.
                String[] permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                };
                //先判断权限是否授权
                if (XXPermissions.isGranted(HostLiveEntranceActivity.this, permissions)) {
                    openLive();
                } else {
                    showPermissionsDialog(permissions);
                }
            }
        });
        dialog = StyledDialog.buildCustom(this,
                customView, Gravity.CENTER)
                .show();
    }

    /**
     * 显示权限申请提示框
     */
    private void showPermissionsDialog(String[] permissions) {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tv = customView.findViewById(R.id.text);
        tv.setText("开启直播需要您允许相机、麦克风和存储权限，以方便您拍摄和直播！");
        customView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner explains the request while the system permission prompt is
                // showing; both callbacks dismiss it.
                showTopPermissionDialog("开启直播需要您允许相机、麦克风和存储权限，以方便您拍摄和直播！");
                XXPermissions.with(HostLiveEntranceActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // A partial grant counts as failure: the user is told to enable
                                // the permissions in system settings and the screen closes.
                                if (all) {
                                    openLive();
                                } else {
                                    showToast("开启直播需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                    finish();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("开启直播需要您允许相机、麦克风和存储权限,您需要到系统设置里打开");
                                finish();
                                permissionTopDialogDismiss();
                            }
                        });
                // The tips dialog is dismissed as soon as the request is launched, leaving only
                // the banner and the system prompt.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this,
                customView, Gravity.CENTER)
                .show();
    }

    /**
     * Single entry point for starting the broadcast once permissions are settled.
     */
    private void openLive() {
        getHostLiveRoomInfo();
    }

    /**
     * 未正常结束直播的接口
     */
    private void getLiveHostEndInfo() {
        // Fetches settlement info for a broadcast that did not end normally; on success it opens
        // HostLiveFinishActivity with that info and closes this screen.
        RetrofitProvider.provideRetrofitInstance(0).create(LiveService.class)
                .getLiveHostEndInfo(TaskManager.getInstance().getUserKey(), liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean<LiveHostFinishInfo>>() {
                    @Override
                    public void onNext(BaseBean<LiveHostFinishInfo> value) {
                        // The constant is compared first, so a null status falls into the else
                        // branch and shows the error tip.
                        if ("success".equals(value.status)) {
                            ActivityUtil.startActivity(HostLiveEntranceActivity.this, HostLiveFinishActivity.class, value.value);
                            finish();
                        } else {
                            showToast(value.errorTip);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure closes the screen after the error message, the same
                        // way a failed room request does.
                        showNetworkError();
                        StyledDialog.dismissLoading();
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(HostLiveEntranceActivity.this, "正在结算，请稍后...", true, false).show();
                    }
                });
    }

    // 申请权限时显示在顶部的提示框
    private void showTopPermissionDialog(String tip) {
        View customView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // The banner is built on TaskManager's current context rather than this activity and is
        // placed at the top of the screen.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.TOP, 1d).show();
        permissionTopDialog.setCancelable(true);  // 点击返回按钮，退出对话框
        permissionTopDialog.setCanceledOnTouchOutside(true); // 点击边界,退出对话框
        TextView content = customView.findViewById(R.id.content);
        content.setText(tip);
    }

    /**
     * The null check and reset make repeated calls harmless, and a banner the user already
     * cancelled is only dismissed again.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
