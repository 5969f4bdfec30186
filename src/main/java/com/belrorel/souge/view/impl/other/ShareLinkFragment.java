/*
 * Shows a full-width dialog pinned to the bottom of the screen that shares a Link as a web card
 * through the Umeng share library to one of four SHARE_MEDIA targets. onCreateDialog lays out the
 * window, wires the buttons through initView, reads the Link from the "data" argument and, if any
 * of three media-read permissions is missing, first shows a centered tips dialog. Confirming that
 * dialog shows a top banner and starts an XXPermissions request, and both permission callbacks
 * close the banner again. A share button builds a fresh ShareAction with getShareAction, shares it
 * and dismisses the fragment, while this class receives the share outcome as the UMShareListener.
 */
package com.belrorel.souge.view.impl.other;

import android.Manifest;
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
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareLinkFragment extends DialogFragment implements
        UMShareListener, View.OnClickListener{
    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    /**
     * Set in onCreateDialog after initView, so it is null until then; showPermissionsDialog
     * inflates and hosts the tips dialog with it.
     */
    private Activity activity;
    /**
     * Supplied by the caller under the "data" argument key; getShareAction reads its title,
     * shareUrl and content, so it must be set before any button is tapped.
     */
    private Link link;
    private Dialog permissionTipsDialog;//权限提示对话框
    private Dialog permissionTopDialog;//顶部提示对话框

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 底部弹窗
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        // Must come before setContentView, since Android rejects a window feature request once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_gewen_today_news);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Gravity BOTTOM with MATCH_PARENT width pins the sheet to the bottom edge across the full
        // width; the edited attributes only apply once written back with setAttributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // 初始化view
        initView(dialog);

        activity = getActivity();
        // getArguments() must be non-null and hold a Link under "data", otherwise this line
        // throws.
        link = (Link) getArguments().get("data");

        String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        // The tips dialog appears over the share sheet only when at least one of the three is not
        // granted; with all three granted, sharing starts with no prompt.
        if(!XXPermissions.isGranted(activity, permissions)){
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    // 初始化view
    private void initView(Dialog dialog) {
        dialogCancelButton = dialog.findViewById(R.id.dialog_cancel_button);
        weiChatFriends = dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = dialog.findViewById(R.id.weichat_friend);
        qqZone = dialog.findViewById(R.id.qq_zone);
        qqFriend = dialog.findViewById(R.id.qq_friend);

        dialogCancelButton.setOnClickListener(this);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
    }

    // 显示权限提示对话框
    private void showPermissionsDialog(String[] permissions) {
        // With a null root, the layout params declared on the layout's root view are ignored;
        // StyledDialog hosts the view instead.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null); // 对话框布局
        // 对话框文本
        TextView title = dialogView.findViewById(R.id.text);
        title.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            // 对话框 点击确定
            @Override
            public void onClick(View view) {
                // The banner goes up before the system request so it stays visible while the
                // system prompt is showing; both callbacks below take it down.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                // 发起权限请求
                XXPermissions.with(ShareLinkFragment.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some of the three were granted; the user is
                        // warned, but the share buttons stay usable.
                        if (!all) {
                            Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean all) {
                        // A denial also only warns and closes the banner; sharing is not blocked.
                        Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // Runs as soon as the request is issued, not when it completes; the field is
                // assigned below when show() returns, before any click can reach this.
                permissionTipsDialog.dismiss(); // dismiss掉权限提示弹窗
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, dialogView, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to one SHARE_MEDIA target; the cancel button matches no case and
        // only reaches dismiss().
        switch (v.getId()) {
            case R.id.qq_friend:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.weichat_friend:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
        }
        dismiss();
    }

    /**
     * Builds a new web card on each tap from link, with the launcher icon as thumbnail; the
     * ShareAction is bound to the context TaskManager reports as current, cast to Activity, and
     * reports back to this fragment.
     */
    private ShareAction getShareAction() {
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);

        String title = link.title;
        UMWeb umWeb = new UMWeb(link.shareUrl);
        umWeb.setTitle(title);
        umWeb.setThumb(thumb);
        umWeb.setDescription(link.content);
        return new ShareAction((Activity) TaskManager.getInstance().getCurrentContext()).withMedia(umWeb).setCallback(this);

    }

    @Override
    public void onStart(SHARE_MEDIA media) {
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        // onClick dismisses the fragment right after share(), so these toasts use TaskManager's
        // current context rather than the fragment's own.
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onError(SHARE_MEDIA media, Throwable e) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onCancel(SHARE_MEDIA media) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    // 显示顶部权限对话框
    private void showTopPermissionDialog(String content) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // A width factor of 1.0 stretches the banner across the top of the screen; it is shown on
        // TaskManager's current context.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = dialogView.findViewById(R.id.content);
        textView.setText(content);
    }

    //删除顶部权限对话框
    private void permissionTopDialogDismiss(){
        // The null check makes repeat calls harmless, and clearing the field keeps a later call
        // from dismissing the same dialog again.
        if(null != permissionTopDialog) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
