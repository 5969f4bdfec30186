/*
 * Shows a bottom-anchored dialog that shares a link to one pigeon's detail page on one of four
 * social targets through the UMeng ShareAction API. On creation it reads the Pigeon from the
 * arguments and checks three media-read permissions. If any are missing, it shows a centred
 * explanation dialog. That dialog's button shows a top banner and starts the XXPermissions
 * request, and both permission callbacks remove the banner. Each share tap builds a fresh
 * ShareAction with this fragment as listener, so results arrive as toasts from onResult, onError
 * or onCancel, and every click, including cancel, closes the dialog.
 */
package com.belrorel.souge.ui.loft.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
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
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareLoftPigeonDetailFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    /**
     * Captured in onCreateDialog and used as the context for the permission explanation dialog and
     * the permission check.
     */
    private Activity activity;
    private Pigeon pigeon;
    /**
     * Rewritten on every getShareAction call from the current pigeon's id.
     */
    private String url;
    /**
     * Kept so the explanation dialog's own button handler can close it.
     */
    private Dialog permissionTipsDialog;

    @SuppressLint("ResourceAsColor")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        //设置为没有标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置布局
        dialog.setContentView(R.layout.dialog_fragment_share_loft_pigeon_detail);
        dialog.setCanceledOnTouchOutside(true);
        // A ColorDrawable of 0 is fully transparent, so the window draws no default background
        // around the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        //获取Dialog所在的窗体
        Window window = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams params = window.getAttributes();
        // Together with MATCH_PARENT width, this pins the dialog to the bottom edge across the
        // full screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initView(dialog);
        activity = getActivity();
        // The arguments must hold a Pigeon under "data"; getShareAction reads its id and ringNum,
        // so a missing value fails only when the user taps a share target.
        pigeon = (Pigeon) getArguments().get("data");

        String[] permission = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
        };

        // Only the explanation is shown here; the system request starts when the user taps its
        // button, and nothing is shown if all three are granted.
        if (!XXPermissions.isGranted(activity, permission)) {
            showPermissionsDialog(permission);
        }

        return dialog;
    }

    private void initView(Dialog dialog) {
        dialog.findViewById(R.id.weichat_friends).setOnClickListener(this);
        dialog.findViewById(R.id.weichat_circle).setOnClickListener(this);
        dialog.findViewById(R.id.qq_zone).setOnClickListener(this);
        dialog.findViewById(R.id.qq).setOnClickListener(this);
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void showPermissionsDialog(final String[] permission) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner stays on screen while the request runs, and both the granted and the
                // denied callback remove it.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(ShareLoftPigeonDetailFragment.this)
                        .permission(permission)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some of the requested permissions were
                                // granted, so partial grants get the same warning as a denial.
                                if (!all) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // Closed as soon as the request is started, without waiting for its result.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case here, so it only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.weichat_friends: {
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            }
            case R.id.weichat_circle: {
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            }
            case R.id.qq_zone: {
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            }
            case R.id.qq: {
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            }
        }
        // Runs after any click, so the sheet closes right after a share is launched or when cancel
        // is pressed.
        dismiss();
    }

    private ShareAction getShareAction() {
        url = "http://m.pigeonshare.example/wap/pigeon/loadDetail.html?pigeonId=" + pigeon.id;
        // For example, nickname "A" and ring number "B" give a title of "【搜鸽天下】A-B"; this needs a
        // logged-in user from TaskManager.
        String title = "【搜鸽天下】" + TaskManager.getInstance().getUser().nickName + "-" + pigeon.ringNum;
        //缩略图
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // The launcher icon serves as the link preview image.
        web.setThumb(thumb);  //缩略图
        web.setDescription("鸽舍管理系统，方便爱鸽管理好鸽与你一起分享~");//描述
        ShareAction shareAction = new ShareAction(getActivity()).withMedia(web);
        // Routes the share outcome back to onResult, onError or onCancel on this fragment.
        shareAction.setCallback(this);
        return shareAction;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();

    }

    /**
     * Left empty, so no message appears when a share begins.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Set by showTopPermissionDialog and cleared by permissionTopDialogDismiss.
     */
    private Dialog permissionTopDialog;

    /**
     * 显示顶部对话框
     */
    private void showTopPermissionDialog(String text) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Attached to TaskManager's current context instead of the activity field, at full width
        // along the top edge.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = view.findViewById(R.id.content);
        content.setText(text);
    }

    private void permissionTopDialogDismiss() {
        // The null check and the reset below make repeated dismiss calls harmless.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
