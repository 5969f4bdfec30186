/*
 * Shows a full-width bottom sheet that shares one AuctionPigeon, read from the arguments under
 * "data", as a web link through the Umeng ShareAction. Creating the sheet wires every button to
 * onClick. If the READ_MEDIA image, video and audio permissions are not all held, it first shows a
 * centre tips dialog, whose button raises a top banner, starts the permission request and closes
 * the tips dialog. Each share click builds a new ShareAction in getShareAction, titled from a
 * cut-down auctionTitle, then dismisses the sheet. The result callbacks then show a toast and log
 * an analytics event.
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
import com.belrorel.souge.bean.aution.AuctionPigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * 该类说明：分享拍卖鸽pop
 */
public class ShareGeShowAuctionPigeonFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    /**
     * Bound in initView, and every one of them routes its clicks to onClick.
     */
    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    private Activity activity;
    /**
     * Filled from the arguments in onCreateDialog, and getShareAction dereferences it, so no share
     * can run before the sheet exists.
     */
    private AuctionPigeon pigeon;
    /**
     * Overwritten by each getShareAction call with the link of the latest attempt.
     */
    private String url;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);

        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.fragment_share_gewen_today_news);
        bottomDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        Window window = bottomDialog.getWindow();
        // Bottom gravity with MATCH_PARENT width makes the sheet span the screen's lower edge, and
        // the change only applies once written back through setAttributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度占满全屏
        window.setAttributes(lp);
        initView(bottomDialog);
        // Has to be set before showPermissionsDialog, which uses it both for inflating and for
        // building the tips dialog.
        activity = getActivity();
        // Needs a Bundle with an AuctionPigeon under "data": no Bundle gives a
        // NullPointerException, and a different type gives a ClassCastException.
        pigeon = (AuctionPigeon) getArguments().get("data");

        // The sheet is returned whatever the outcome, because the request is only offered and
        // shares go ahead either way.
        String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        if (!(XXPermissions.isGranted(activity, permissions))) {
            showPermissionsDialog(permissions);
        }
        return bottomDialog;
    }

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

    private void showPermissionsDialog(String[] permissions) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView) contentView.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        View button = contentView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner repeats the explanation at the top while the system prompt is open,
                // and either callback below takes it down.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

                // Tied to this fragment. Denial and a partial grant produce the same long warning
                // toast, and only a full grant stays silent.
                XXPermissions.with(ShareGeShowAuctionPigeonFragment.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean neverAskAgain) {
                        Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });

                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, contentView, Gravity.CENTER).show();
    }


    @Override
    public void onClick(View v) {
        // Ids other than the four share buttons, including the cancel button, skip the switch and
        // only dismiss.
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

    private ShareAction getShareAction() {
        String eUserId = pigeon.eUserId;
        String checkCode = eUserId;
        // Each '+' turns into '_', e.g. "x+y" gives "x_y". Ids without '+' pass through as they
        // are, and a null id fails at contains().
        if (eUserId.contains("+")) {
            checkCode = eUserId.replace("+", "_");
        }
        // E.g. id 7 and checkCode "x_y" yield .../auctionPigeon/7.html?checkCode=x_y.
        url = "http://m.app-share.example/wap/auctionPigeon/" + pigeon.id + ".html" + "?checkCode=" + checkCode;
        String shareStr = "";

        // Titles shorter than 9 characters are quoted whole. Longer ones keep characters 0 to 7
        // plus "...", so a 12-character title loses its last 4 and a 9-character title loses only
        // its last one. A null auctionTitle throws.
        if (pigeon.auctionTitle.length() < 9) {
            shareStr = "快来出价！【" + pigeon.auctionTitle + "】正在拍卖，打开立即出价";
        } else {
            shareStr = "快来出价！【" + pigeon.auctionTitle.substring(0, 8) + "...】正在拍卖，打开立即出价";
        }
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);
        // The returned action carries only this web link with the launcher-icon thumbnail, and
        // onClick chooses the platform.
        UMWeb web = new UMWeb(url);
        web.setTitle(shareStr);
        web.setThumb(thumb);
        // The description is the full detailContent, with no truncation.
        web.setDescription(pigeon.detailContent);
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);

    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // The application context keeps the toast working after onClick has already dismissed this
        // fragment.
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_pigeonshow_single_share_succ");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_pigeonshow_single_share_fail");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_pigeonshow_single_share_fail");
    }

    /**
     * The centre tips dialog created by showPermissionsDialog.
     */
    private Dialog permissionTipsDialog;

    /**
     * The top banner created by showTopPermissionDialog, reset to null once dismissed.
     */
    private Dialog permissionTopDialog;

    private void showTopPermissionDialog(String content) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Shown on TaskManager's current context, not on this fragment's activity, at the top of
        // the screen.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView, Gravity.TOP, 1.0)
                .show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) contentView.findViewById(R.id.content)).setText(content);
    }

    private void permissionTopDialogDismiss() {
        // Clearing the field after dismiss means later calls find null and do nothing.
        if (null != permissionTopDialog) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
