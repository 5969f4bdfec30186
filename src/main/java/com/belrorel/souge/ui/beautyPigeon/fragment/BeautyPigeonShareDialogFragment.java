/*
 * Shows a bottom sheet for sharing to a WeChat friend or to WeChat moments; the sharing itself is
 * delegated to the BeautyPigeonEditPreviewActivity in front. On creation, if the media-read
 * permissions are not granted, a centred tips dialog appears. Its button shows a top banner and
 * starts the XXPermissions request, and either permission callback dismisses the banner. The
 * activity field and the two dialog fields carry this state between methods. The class also acts
 * as a UMShareListener that reports share outcomes with toasts.
 */
package com.belrorel.souge.ui.beautyPigeon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.beautyPigeon.BeautyPigeonEditPreviewActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class BeautyPigeonShareDialogFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    TextView dialogCancelButton;
    TextView weiChatFriend;
    TextView weiChatFriends;
    private Activity activity;
    private String url;
    private Dialog permissionTopDialog;
    private Dialog permissionTipsDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_beauty_pigeon_share);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 紧贴底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
        window.setAttributes(lp);

        initView(dialog);

        // Must be set before showPermissionsDialog runs, because the permission check and the tips
        // dialog both use it.
        activity = getActivity();
        getArguments();


        // The three granular media-read permissions, requested together as one set.
        String[] permissions = new String[]{
                Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO
        };

        // The tips dialog is shown only when XXPermissions does not report the whole set as
        // granted.
        if (!XXPermissions.isGranted(activity, permissions))
            showPermissionsDialog(permissions);

        return dialog;
    }

    private void initView(Dialog dialog) {
        dialogCancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel_button);
        weiChatFriends = (TextView) dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = (TextView) dialog.findViewById(R.id.weichat_friend);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        // The cancel button is wired only if the layout provides it; the two share views are used
        // without a check.
        if (dialogCancelButton != null) {
            dialogCancelButton.setOnClickListener(this);
        }
    }

    private void showPermissionsDialog(String[] permissions) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView) dialogView.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner stays at the top while the system permission prompt is shown and is
                // removed in either callback.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

                XXPermissions.with(BeautyPigeonShareDialogFragment.this)
                        .permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some of the permissions were granted, and that
                        // case gets the same warning as a denial.
                        if (!all) {
                            Toast.makeText(TaskManager.getApplication(),
                                    "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败",
                                    Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(TaskManager.getApplication(),
                                "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败",
                                Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });

                // permissionTipsDialog is assigned before this button can be tapped, so it is set
                // by the time this runs.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, dialogView, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // Both share cases cast the current context to BeautyPigeonEditPreviewActivity, so that
        // activity must be in front. Every tap ends in the dismiss call after the switch.
        switch (v.getId()) {
            case R.id.dialog_cancel_button:
                dismiss();
                break;
            case R.id.weichat_friend:
                ((BeautyPigeonEditPreviewActivity) TaskManager.getInstance().getCurrentContext()).shareWeichatFriend();
                break;
            case R.id.weichat_friends:
                ((BeautyPigeonEditPreviewActivity) TaskManager.getInstance().getCurrentContext()).shareWeichatCircle();
                break;
        }
        dismiss();
    }



    /**
     * Share callbacks: a start needs no feedback, and the others toast with the application
     * context so the toast still works after the sheet has closed.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();
    }

    private void showTopPermissionDialog(String  content) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // The banner text is set after show, on the view that was passed in.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) dialogView.findViewById(R.id.content)).setText(content);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            // Nulling the field makes later calls do nothing, so both permission callbacks can
            // call this safely.
            permissionTopDialog = null;
        }
    }
}
