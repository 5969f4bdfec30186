/*
 * Shares a GoodsRecord for sale as a web card through the Umeng share library, from a full-width
 * dialog pinned to the bottom of the screen. onCreateDialog lays out the window, wires the five
 * buttons, and reads the record from the "data" argument. When any of three media-read permissions
 * is missing, it shows a centered tips dialog whose confirm button shows a top banner and starts
 * an XXPermissions request. Each share button builds a fresh ShareAction in getShareAction from
 * the record's id, title and content, shares it and dismisses the fragment. Result, error and
 * cancel outcomes come back to this class as the UMShareListener, which shows a toast and logs a
 * MobclickAgent event.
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

/**
 * 出售信鸽 分享弹窗
 */
public class SharePigeonFragment extends DialogFragment implements
        UMShareListener, View.OnClickListener{

    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    /**
     * Supplied under the "data" argument key; getShareAction reads id, title and content from it,
     * so it must be set before any share button is tapped.
     */
    private GoodsRecord data;
    /**
     * Rebuilt from data.id on every getShareAction call and passed to the UMWeb card.
     */
    private String url;
    private Activity activity;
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
        // Gravity BOTTOM with MATCH_PARENT width pins the sheet to the bottom edge; the attributes
        // only take effect once written back with setAttributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // 初始化view
        initView(dialog);

        activity = getActivity();
        // getArguments() must be non-null and hold a GoodsRecord under "data", otherwise this line
        // throws.
        data = (GoodsRecord) getArguments().get("data");

        String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        // The prompt shows only when at least one of the three permissions is missing; with all
        // granted, the sheet opens without it.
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
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null); // 对话框布局
        // 对话框文本
        TextView title = dialogView.findViewById(R.id.text);
        title.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        dialogView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            // 对话框 点击确定
            @Override
            public void onClick(View view) {
                // The banner goes up before the system request so it stays visible during the
                // system prompt; either callback below removes it.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

                // 发起权限请求
                XXPermissions.with(SharePigeonFragment.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only part of the set was granted; that case and
                        // outright denial both just warn and leave sharing enabled.
                        if (!all) {
                            Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean all) {
                        Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // Runs right after the request is issued, not after the user answers; the field
                // was assigned when the dialog was shown below.
                permissionTipsDialog.dismiss(); // dismiss掉权限提示弹窗
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, dialogView, Gravity.CENTER).show();
    }


    @Override
    public void onClick(View v) {
        // Each share button selects one SHARE_MEDIA target; the cancel button matches no case and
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

    private ShareAction getShareAction() {
        // The record id becomes the query value, so each record links to its own detail page.
        url = "http://m.shop.example/wap/sellPigeon/pigeonDetail.html?pigeonId="+data.id;
        String title = data.title;
        // Titles longer than 10 chars are cut: a 14-char title keeps its first 10 chars plus
        // "...", giving 13; a title of exactly 10 is kept whole.
        if(title.length() > 10) {
            title = title.substring(0,10) + "...";
        }
        // The shortened title is wrapped in a fixed promotional sentence that becomes the card's
        // title.
        title = "快来看看！【" + title + "】正在出售，打开立即购买下单！";
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);

        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(thumb);
        umWeb.setDescription(data.content);

        // Bound to this fragment's host activity, and reports its outcome back to this fragment.
        return new ShareAction(getActivity()).withMedia(umWeb).setCallback(this);

    }

    @Override
    public void onStart(SHARE_MEDIA media) {
    }

    @Override
    public void onResult(SHARE_MEDIA media) {
        // The fragment is dismissed right after share() is called, so toasts and analytics use the
        // application context.
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(),"weibo_salepigeon_detail_share_succ");
    }
    @Override
    public void onError(SHARE_MEDIA media, Throwable e) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        MobclickAgent.onEvent(TaskManager.getApplicationContext(),"weibo_salepigeon_detail_share_fail");
    }
    @Override
    public void onCancel(SHARE_MEDIA media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
        // Cancelling is logged under the same event id as an error, so the analytics count both
        // together.
        MobclickAgent.onEvent(TaskManager.getApplicationContext(),"weibo_salepigeon_detail_share_fail");
    }

    // 显示顶部权限对话框
    private void showTopPermissionDialog(String content) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // A width factor of 1.0 spreads the banner across the top of the screen on TaskManager's
        // current context.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), dialogView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = dialogView.findViewById(R.id.content);
        textView.setText(content);
    }

    //删除顶部权限对话框
    private void permissionTopDialogDismiss(){
        // The null check makes repeat calls harmless, and clearing the field keeps the same dialog
        // from being dismissed twice.
        if(null != permissionTopDialog) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
