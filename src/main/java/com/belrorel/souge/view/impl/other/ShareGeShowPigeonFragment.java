/*
 * Shows a bottom sheet that shares a goods listing's detail link to one of four social platforms.
 * It reports the outcome with a toast and analytics events. onCreateDialog reads the GoodsRecord
 * from the arguments under "data". If XXPermissions reports the media read permissions as not
 * granted, it opens the permission tips dialog right away. Each share button builds a web-link
 * ShareAction whose title is a promotional line around the shortened listing title, and every
 * click, including cancel, closes the sheet.
 */
package com.belrorel.souge.view.impl.other;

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
import com.belrorel.souge.bean.shop.GoodsRecord;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareGeShowPigeonFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    private Activity activity;
    /**
     * Rebuilt by getShareAction on each share, so it holds the most recently generated link.
     */
    private String url;
    private GoodsRecord data;
    /**
     * The tips dialog explains the permission before the request; the top banner stays up while
     * the request runs and is reset to null afterwards.
     */
    private Dialog permissionTipsDialog, permissionTopDialog;

    public ShareGeShowPigeonFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_gewen_today_news);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView(dialog);
        activity = getActivity();

        //绑定数据
        Bundle bundle = getArguments();
        // Precondition: the arguments carry a GoodsRecord under "data". getShareAction reads its
        // id, title and content.
        data = (GoodsRecord) bundle.get("data");
        /**
         * READ_MEDIA_IMAGES:读取图片
         * READ_MEDIA_VIDEO:读取视频
         * READ_MEDIA_AUDIO:读取音频
         */
        String[] permissions;
        // The three media read permissions are checked and requested together. The tips dialog
        // appears as soon as the sheet is created, not when a share button is tapped.
        permissions = new String[]{
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO",
        };
        if (!XXPermissions.isGranted(activity, permissions)) {
            showPermissionsDialog(permissions);
        }
        return dialog;
    }

    /**
     * Binds the cancel button and the four share buttons, and routes all of them to onClick.
     */
    private void initView(Dialog dialog) {
        dialogCancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel_button);
        weiChatFriends = (ImageTextButton) dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = (ImageTextButton) dialog.findViewById(R.id.weichat_friend);
        qqZone = (ImageTextButton) dialog.findViewById(R.id.qq_zone);
        qqFriend = (ImageTextButton) dialog.findViewById(R.id.qq_friend);
        dialogCancelButton.setOnClickListener(this);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
    }

    /**
     * Shows a centred explanation dialog. Its button opens the top banner, starts the permission
     * request and closes the tips dialog right after the request begins.
     */
    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView dg_msg = (TextView) inflate.findViewById(R.id.text);
        View btn = inflate.findViewById(R.id.btn);

        dg_msg.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(ShareGeShowPigeonFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false on a partial grant, so the warning toast still
                                // shows.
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
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, inflate, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case of its own. It falls to default and, like every button,
        // reaches the dismiss below.
        switch (v.getId()) {
            case R.id.weichat_friend://微信好友
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_friends://微信朋友圈
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.qq_zone://qq空间
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.qq_friend:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * 获取ShareAction
     */
    private ShareAction getShareAction() {
        String baseUrl = "http://m.appsite.example/wap/sellPigeon/pigeonDetail.html?pigeonId=%s";
        // %s is replaced by the listing id, so id 7 yields a link ending in 7.
        url = String.format(baseUrl, data.id);

        String title = data.title;
        String str;
        // Titles longer than 10 characters are cut to their first 10 plus "..."; a 12-character
        // title keeps 10 characters and gains the dots. Titles of 10 or fewer are kept whole.
        if (title.length() > 10)
            str = title.substring(0, 10) + "...";
        else
            str = title;

        // The shortened title is wrapped in a fixed promotional sentence that becomes the share
        // title; the description carries the full listing content.
        String text = "快来看看！【" + str + "】正在出售，打开立即购买下单！";

        // 分享图标
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);
        UMWeb web = new UMWeb(url);
        web.setTitle(text);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(data.content);//描述

        ShareAction shareAction = new ShareAction(getActivity())
                .withMedia(web)
                .setCallback(this);
        return shareAction;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        //分享成功,展示分享成功
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        // Each outcome is logged under two analytics event names.
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_pigeonshow_single_share_succ");
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "home_pigeonshow_hot_single_share_succ");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_pigeonshow_single_share_fail");
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "home_pigeonshow_hot_single_share_fail");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
        // Cancelling is logged under the same two failure event names as an error.
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_pigeonshow_single_share_fail");
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "home_pigeonshow_hot_single_share_fail");
    }

    /**
     * Shows a full-width banner at the top with the given message and stores it so
     * permissionTopDialogDismiss can close it.
     */
    private void showTopPermissionDialog(String message) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) inflate.findViewById(R.id.content)).setText(message);
    }

    /**
     * Does nothing when no banner is showing; clearing the field makes a repeat call a no-op.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
