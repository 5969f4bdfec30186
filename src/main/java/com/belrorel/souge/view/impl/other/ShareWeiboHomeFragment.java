/*
 * Shows a bottom share sheet for an IntroducePigeonSeller passed under "data" and shares that
 * user's home page as a web link card through the Umeng ShareAction. onCreateDialog builds the
 * transparent, full-width dialog, wires the buttons and reads the bean. If any media read
 * permission is missing, it also opens an explanation dialog that leads to the XXPermissions
 * request, with a top banner up while the prompt is open. Each share tap builds a new ShareAction
 * in getShareAction and dismisses the sheet. The fragment itself reports the share result with
 * toasts.
 */
package com.belrorel.souge.view.impl.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belrorel.souge.bean.weibo.IntroducePigeonSeller;
import com.belrorel.souge.model.TaskManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * Serves as the click listener for all five views and as the UMShareListener of each ShareAction
 * it creates.
 */
public class ShareWeiboHomeFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    private Activity activity;
    /**
     * Read in onCreateDialog. getShareAction reads uid, nickName and introduce from it, and may
     * write introduce back.
     */
    private IntroducePigeonSeller introducePigeonSeller;
    private Dialog permissionTipsDialog;
    /**
     * Non-null only while the top banner is showing during the permission request.
     */
    private Dialog permissionTopDialog;
    private String url;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_share_gewen);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background means only the layout's own drawing shows around the
        // sheet.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // initView only touches the dialog passed in, so it does not depend on the fields assigned
        // after it.
        initView(dialog);

        activity = getActivity();

        Bundle arguments = getArguments();
        // The caller must supply an IntroducePigeonSeller under "data", because every share tap
        // dereferences it.
        introducePigeonSeller = (IntroducePigeonSeller) arguments.get("data");

        String[] permissions = {
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_AUDIO
        };
        //权限检测
        if (!XXPermissions.isGranted(activity, permissions)) {
            // The explanation appears only when at least one of the three permissions is missing.
            // The sheet is returned regardless.
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    /**
     * Wires the cancel view and four share ids directly to onClick without keeping references to
     * them.
     */
    private void initView(Dialog dialog) {
        dialog.findViewById(R.id.cancel).setOnClickListener(this);
        dialog.findViewById(R.id.weichat_friends).setOnClickListener(this);
        dialog.findViewById(R.id.weichat_circle).setOnClickListener(this);
        dialog.findViewById(R.id.qq_zone).setOnClickListener(this);
        dialog.findViewById(R.id.qq).setOnClickListener(this);
    }

    /**
     * Opening this dialog requests nothing. The system request starts from its button.
     */
    private void showPermissionsDialog(String[] permissionList) {

        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);

        ((TextView) view.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown first so the reason stays on screen above the system prompt until a
                // callback removes it.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");

                XXPermissions.with(ShareWeiboHomeFragment.this)
                        .permission(permissionList)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                // A partial grant still lets sharing proceed. It only warns with a
                                // long toast.
                                if (!all) {
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }

                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // A denial is handled like a partial grant: a warning toast, then
                                // the banner is removed.
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });

                // The field was assigned when this dialog was shown, so it is set when the button
                // fires.
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // cancel has an empty case and, like every share id, reaches the dismiss() after the
        // switch.
        switch (v.getId()) {
            case R.id.cancel:
                break;
            case R.id.weichat_friends:
                //分享到好友
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_circle:
                //分享到朋友圈
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.qq_zone:
                //分享到qq空间
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.qq:
                //分享到qq好友
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
        }
        dismiss();
    }

    /**
     * Derives the link from uid, replacing every "+" with "_". For example, a+b+c becomes a_b_c
     * before it goes into the eUserId query parameter.
     */
    private ShareAction getShareAction() {

        String userId = introducePigeonSeller.uid;

        if (userId.contains("+")) {
            userId = userId.replace("+", "_");
        }

        // A null or empty introduce is replaced with "" on the bean itself. The description is
        // then never null, and the change persists for later taps.
        if(TextUtils.isEmpty(introducePigeonSeller.introduce)){
            introducePigeonSeller.introduce = "";
        }

        url = "http://m.shareapp.example/wap/homePage.html?eUserId=" + userId;

        // The title is the nickname followed by a fixed suffix, with no length cap.
        String title = introducePigeonSeller.nickName + "的搜鸽天下个人主页";

        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        // The launcher icon is the card's thumbnail.
        UMImage thumb = new UMImage(getActivity(), R.mipmap.ic_launcher);
        image.setThumb(thumb);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(introducePigeonSeller.introduce);//描述

        // This fragment is the callback, so one of the three methods below reports the result.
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
        // The application context is used because the sheet is already dismissed when results
        // arrive.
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
     * Inflates the banner and shows it at the top via StyledDialog, on TaskManager's current
     * context. Back or an outside touch also closes it.
     */
    private void showTopPermissionDialog(String tip) {

        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        ((TextView) view.findViewById(R.id.content)).setText(tip);
    }

    /**
     * Dismisses and nulls the banner, so calling it again, or with no banner shown, does nothing.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
