/*
 * Shows a bottom share sheet for a ShareBean passed under "data" and shares it as a web link card
 * through the Umeng ShareAction. onCreateDialog builds the dialog, wires the buttons through
 * initView and reads the bean. If any media read permission is missing, it also opens a centered
 * explanation dialog; that dialog's button shows a top banner and starts the XXPermissions
 * request. A share tap builds a fresh ShareAction in getShareAction, sets the target constant,
 * shares and dismisses the sheet. The fragment itself is the share callback and reports the result
 * with toasts.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belrorel.souge.bean.ShareBean;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.widget.ImageTextButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * One instance is both the click listener for every button in the sheet and the UMShareListener on
 * every ShareAction it builds, so share results come back here.
 */
public class SharePigeonMedicineFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    ImageTextButton weiChatFriends;
    ImageTextButton weiChatFriend;
    ImageTextButton qqZone;
    ImageTextButton qqFriend;
    TextView dialogCancelButton;
    private Activity activity;
    /**
     * Explanation dialog shown before the system prompt. Its own button dismisses it right after
     * the request starts.
     */
    private Dialog permissionTipsDialog;
    /**
     * Top banner that stays up while the system permission prompt is open. It is set only by
     * showTopPermissionDialog and cleared by permissionTopDialogDismiss.
     */
    private Dialog permissionTopDialog;
    /**
     * Set in onCreateDialog. getShareAction reads id, typeEnum, title and content from it on every
     * share tap.
     */
    private ShareBean data;
    private String url;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This theme, plus BOTTOM gravity and MATCH_PARENT width below, makes the sheet span the
        // bottom edge of the screen.
        Dialog dialog = new Dialog(getActivity(),R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_share_pigeon_medicine);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // initView uses only the dialog passed in, so running it before activity is assigned is
        // fine.
        initView(dialog);

        activity = getActivity();

        Bundle arguments = getArguments();
        // The caller must put a ShareBean under "data" in the arguments, because every share tap
        // reads from it.
        data = (ShareBean) arguments.get("data");

        // The same array is used for the grant check here and for the request started from the
        // explanation dialog.
        String[] permissions = {
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_AUDIO
        };
        //权限检测
        if (!XXPermissions.isGranted(activity, permissions)) {
            // The explanation opens over the sheet only when at least one of the three permissions
            // is not granted. The sheet is returned either way, so sharing does not wait on the
            // outcome.
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    /**
     * Looks up the cancel text and the four share buttons in the dialog's content view and routes
     * every click to onClick.
     */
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

    /**
     * Nothing is requested when this dialog opens. The system request starts only when the user
     * taps its button.
     */
    private void showPermissionsDialog( String[] permissionList) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);

        ((TextView) view.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The banner goes up before the request, so the reason stays visible above the
                // system prompt. Both callbacks below take it down.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

                XXPermissions.with(SharePigeonMedicineFragment.this)
                        .permission(permissionList)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                // all is false when only some of the three permissions were
                                // granted. The user gets a long warning toast, but sharing stays
                                // available.
                                if (!all) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }

                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // A denial does not block sharing. It only shows the same warning
                                // and removes the banner.
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });

                // permissionTipsDialog is assigned when showPermissionsDialog runs, so it is set
                // by the time this button can be tapped.
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }


    /**
     * Each share id builds a new ShareAction and picks its target constant. Every tap, cancel
     * included, ends in dismiss().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weichat_friends:
                //分享到朋友圈
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.weichat_friend:
                //分享到好友
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.qq_zone:
                //分享到qq空间
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.qq_friend:
                //分享到qq好友
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
        }
        // Runs for any id, so the cancel button needs no case of its own.
        dismiss();
    }

    /**
     * Builds the link from data.id and data.typeEnum and caps the title, for example: a
     * 14-character title keeps its first 10 characters plus "...", giving 13, while titles of 10
     * or fewer pass unchanged.
     */
    private ShareAction getShareAction() {

        url = "http://m.shareapp.example/wap/pigeonMedicine/sharePage.html?pigeonMedicineTopCategoryTypeId=" + data.id + "&pigeonMedicineTopCategoryEnumStr="
                + data.typeEnum;

        String title = data.title;

        if (title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }

        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        // The launcher icon becomes the thumbnail shown on the web card.
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(data.content);//描述

        // Registering this fragment as the callback routes the outcome to onResult, onError and
        // onCancel below.
        return new ShareAction(getActivity()).withMedia(web)
                .setCallback(this);
    }

    /**
     * Nothing is shown when a share begins.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Toasts use the application context because the sheet is dismissed right after share()
        // returns, before any result arrives.
        Toast.makeText(TaskManager.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }


    /**
     * Inflates the banner layout and shows it at the top through StyledDialog, on TaskManager's
     * current context rather than the fragment's activity. Back or an outside touch also closes
     * it.
     */
    private void showTopPermissionDialog(String tip) {

        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        ((TextView) view.findViewById(R.id.content)).setText(tip);
    }

    /**
     * Clearing the field after dismissing means a repeat call, or a call when no banner was shown,
     * does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
