/*
 * Shows a bottom-anchored share sheet that sends one web link to WeChat Moments, a WeChat chat, QQ
 * Zone or a QQ chat through the Umeng share SDK. getInstance stores the link, title, description
 * and optional icon in the fragment arguments, and onCreateDialog reads them back, builds the
 * dialog and wires the buttons. If the media-read permissions are not already granted, it first
 * shows an explanation dialog; its button raises a top banner and starts the XXPermissions
 * request, and both permission outcomes close the banner. Each share click builds a fresh
 * ShareAction with this fragment as the callback, so results show a toast and are forwarded to the
 * optional OnResultListener.
 */
package com.belrorel.souge.ui.loftauction.fragment.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * Acts as its own click listener for all five buttons and its own Umeng share callback.
 */
public class LoftAuctionShareDialog extends DialogFragment implements UMShareListener, View.OnClickListener {

    TextView dialogCancelButton;
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    /**
     * Filled from the arguments in onCreateDialog and refilled in onClick if they are empty by
     * then.
     */
    private String url;
    private String title;
    private String content;
    private String strIcon;
    /**
     * Assigned only after its button listener is set, but the listener reads it only at click
     * time, when it already holds the shown dialog.
     */
    private Dialog permissionTipsDialog;
    private Activity activity;
    private OnResultListener listener;
    /**
     * Null whenever no banner is showing, so permissionTopDialogDismiss can be called more than
     * once.
     */
    private Dialog permissionTopDialog;

    /**
     * Passes a null icon, so getShareAction falls back to the launcher icon.
     */
    public static LoftAuctionShareDialog getInstance(String url, String title, String content) {
        return getInstance(url, title, content, null);
    }

    /**
     * Values go into the arguments Bundle, so they are restored with the fragment; setListener is
     * not kept this way and must be set again after recreation.
     */
    public static LoftAuctionShareDialog getInstance(String url, String title, String content, String icon) {
        LoftAuctionShareDialog shareDialog = new LoftAuctionShareDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("icon", icon);
        shareDialog.setArguments(args);
        return shareDialog;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        strIcon = getArguments().getString("icon");
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_gewen_today_news);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Bottom gravity plus MATCH_PARENT width makes the dialog span the screen width along the
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        initView(dialog);
        // Must be set before showPermissionsDialog, which inflates and builds its dialogs from
        // this activity.
        activity = getActivity();
        String[] permission = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
        };
        // The explanation dialog is skipped when the permissions are already granted, so on later
        // opens the share sheet appears alone.
        if (!XXPermissions.isGranted(activity, permission)) {
            showPermissionsDialog(permission);
        }
        return dialog;
    }

    private void initView(Dialog dialog) {
        dialogCancelButton = dialog.findViewById(R.id.dialog_cancel_button);
        weiChatFriends = dialog.findViewById(R.id.weichat_friends);
        weiChatFriend = dialog.findViewById(R.id.weichat_friend);
        qqZone = dialog.findViewById(R.id.qq_zone);
        qqFriend = dialog.findViewById(R.id.qq_friend);

        weiChatFriends.setOnClickListener(this);
        weiChatFriend.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
        dialogCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Empty fields are refilled from the arguments so a share always uses the values the
        // instance was created with.
        if (TextUtils.isEmpty(this.url)) {
            url = getArguments().getString("url");
        }

        if (TextUtils.isEmpty(this.title)) {
            title = getArguments().getString("title");
        }

        if (TextUtils.isEmpty(this.content)) {
            content = getArguments().getString("content");
        }

        // The cancel button has no case here and only reaches dismiss below.
        switch (view.getId()) {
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
        // Runs after every button click, right after the share is started; results still arrive
        // through this fragment's callbacks.
        dismiss();
    }

    /**
     * A non-empty icon string is used as the image source; otherwise, for example with the null
     * from the three-argument getInstance, the launcher icon is used.
     */
    private ShareAction getShareAction() {
        UMImage thumb;
        UMImage image;
        if (!TextUtils.isEmpty(strIcon)) {
            thumb = new UMImage(getActivity(), strIcon);
            image = new UMImage(getActivity(), strIcon);
        }else {
            thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
            image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        }
        thumb.setThumb(image);
        UMWeb web = new UMWeb(url);
        web.setTitle(this.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(this.content);//描述
        // Setting this fragment as callback routes the share outcome to onResult, onError or
        // onCancel.
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The toast uses the application context from TaskManager, so it does not depend on this
        // already dismissed fragment still having a context.
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancelled share only shows a toast; the listener is not notified.
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * 没有权限，弹窗提示获取权限dialog
     */
    private void showPermissionsDialog(final String[] permission) {
        // The explanation view is shown centered; its button both starts the request and closes
        // this dialog.
        View customView = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tips = (TextView) customView.findViewById(R.id.text);
        tips.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        customView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner repeats the explanation while the system permission prompt is on
                // screen.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(activity)
                        .permission(permission)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is false on a partial grant, which gets the same warning
                                // toast as a denial.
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
                // Runs as soon as the request starts, before either callback fires.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity, customView, Gravity.CENTER).show();
    }

    /**
     * onSuccess is called from onResult and onFailure from onError.
     */
    public interface OnResultListener {
        void onSuccess();

        void onFailure();
    }

    private void showTopPermissionDialog(String msg) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_top_permission, null);
        // Built against TaskManager's current context rather than the cached activity; cancelable
        // and dismissed on an outside touch.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = (TextView) customView.findViewById(R.id.content);
        textView.setText(msg);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
