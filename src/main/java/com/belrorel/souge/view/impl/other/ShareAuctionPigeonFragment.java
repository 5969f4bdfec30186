/*
 * Shows a bottom-anchored, full-width share sheet for an auction pigeon passed in the "data"
 * argument, and turns each platform button into a web-link share through the UMeng ShareAction
 * API. onCreateDialog builds the dialog and wires the buttons to onClick. When the three
 * READ_MEDIA permissions are not all granted, it also opens a centred tips dialog whose button
 * starts the XXPermissions request while a top banner explains why. onClick builds a fresh
 * ShareAction from getShareAction, picks the platform, shares and closes the sheet. The outcome
 * comes back through the UMShareListener methods, which toast and log an analytics event.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * 拍卖鸽子分享的弹窗
 */
public class ShareAuctionPigeonFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    /**
     * View fields filled by initView from the dialog's content; they stay null until
     * onCreateDialog has run.
     */
    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;

    private String url;
    /**
     * Top explanation banner shown while the system permission request runs; null when none is
     * showing, which permissionTopDialogDismiss relies on.
     */
    private Dialog permissionTopDialog;
    /**
     * Centred pre-permission tips dialog; it is assigned at the end of showPermissionsDialog,
     * before its button can be pressed.
     */
    private Dialog permissionTipsDialog;
    /**
     * Auction read from the "data" argument; getShareAction dereferences it without a null check,
     * so the argument must hold an AuctionPigeon.
     */
    private AuctionPigeon pigeon;
    /**
     * Host activity kept as the context for the permission check and the tips dialog.
     */
    private Activity activity;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog videoShareDialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        videoShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoShareDialog.setContentView(R.layout.fragment_share_gewen_today_news);
        videoShareDialog.setCanceledOnTouchOutside(true);
        Window window = videoShareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        initView(videoShareDialog);
        // Must be set before showPermissionsDialog below, which inflates and builds the tips
        // dialog with this activity.
        activity = getActivity();
        // getArguments must be non-null and carry "data", otherwise the cast on the next line
        // throws before any dialog is returned.
        Bundle bundle = getArguments();
        pigeon = (AuctionPigeon) bundle.get("data");
        String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO};
        // The tips dialog appears only when at least one of the three media permissions is
        // missing; the share sheet is returned either way.
        if (!XXPermissions.isGranted(activity, permissions)) {
            showPermissionsDialog(permissions);
        }
        return videoShareDialog;
    }

    private void initView(Dialog dialog) {
        dialogCancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel_button);

        weiChatFriends = dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = dialog.findViewById(R.id.weichat_friend);
        qqZone = dialog.findViewById(R.id.qq_zone);
        qqFriend = dialog.findViewById(R.id.qq_friend);

        // The cancel button has no case in onClick, so pressing it only reaches the dismiss call
        // there.
        dialogCancelButton.setOnClickListener(this);
        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
    }

    private void showPermissionsDialog(@NonNull String[] permissions) {
        View permissionView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        ((TextView) permissionView.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        // Pressing the tips button shows the top banner, launches the permission request bound to
        // this fragment and closes the tips dialog at once; the request result arrives later
        // through the callback.
        permissionView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(ShareAuctionPigeonFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false when only some of the requested permissions were
                                // granted, and the same long warning as onDenied is then shown.
                                if (!all) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }
                                // Both callbacks end by closing the top banner opened just before
                                // the request.
                                permissionTopDialogDismiss();
                            }
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // Uses the application context, so the toast does not depend on
                                // this fragment still being attached.
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, permissionView, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // Each share branch builds a new ShareAction, so the link and title reflect the pigeon
        // fields at click time.
        switch (v.getId()) {
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.weichat_friend:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.qq_friend:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
        }
        // Runs for every click, so the sheet closes right after a share is started or when cancel
        // is pressed.
        dismiss();
    }

    private ShareAction getShareAction() {
        // Every "+" in eUserId is swapped for "_" before it goes into the query string, e.g.
        // "ab+cd" becomes "ab_cd".
        String checkCode = pigeon.eUserId;
        if (checkCode.contains("+")) {
            checkCode = checkCode.replace("+", "_");
        }
        url = "http://m.auction-share.example/wap/auctionPigeon/" + pigeon.id + ".html?checkCode="+ checkCode;
        String title;
        // Titles of up to 8 characters are used whole; longer ones keep the first 8 plus "...".
        // For example, a 12-character title keeps characters 0 to 7, and a 9-character one loses
        // only its last character. auctionTitle must be non-null.
        if (pigeon.auctionTitle.length() < 9) {
            title = "快来出价！【" + pigeon.auctionTitle + "】正在拍卖，打开立即出价";
        } else {
            String videoTitlePre = pigeon.auctionTitle.substring(0, 8);
            title = "快来出价！【" + videoTitlePre + "...】正在拍卖，打开立即出价";
        }
        // Both images use the launcher icon, and only thumb is attached to the web link.
        UMImage imagelocal = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        imagelocal.setThumb(thumb);
        UMWeb web = new UMWeb(url);
        web.setThumb(thumb);
        web.setTitle(title);
        web.setDescription(pigeon.detailContent);
        // This fragment is the listener, so share outcomes land in onResult, onError or onCancel.
        return new ShareAction(getActivity())
                .withMedia(web)
                .setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Reports a finished share with a short toast and a success analytics event.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_auction_detail_share_succ");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_auction_detail_share_fail");
    }

    /**
     * Logs the same event id as onError, so analytics counts cancelled shares together with failed
     * ones.
     */
    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(), "weibo_auction_detail_share_fail");
    }

    /**
     * Builds the top banner full width (1.0) on the context TaskManager reports as current, and
     * stores it so the permission callbacks can close it.
     */
    private void showTopPermissionDialog(String m) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), contentView,
                Gravity.TOP, 1.0D).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) contentView.findViewById(R.id.content)).setText(m);
    }

    /**
     * The null check makes a second call harmless, and clearing the field lets a later banner be
     * tracked afresh.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
