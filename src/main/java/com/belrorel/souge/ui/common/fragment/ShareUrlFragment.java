/*
 * Bottom-anchored share dialog that publishes a web link built from the Link argument (url, title,
 * description, image) to WeChat friends, WeChat Moments, QQ or QQ Zone through the Umeng share
 * SDK. While the dialog is being built, it checks the three media read permissions and, if they
 * are not granted, shows an explanatory tip dialog. The tip's button raises a top banner, requests
 * the permissions through XXPermissions and closes the tip; the permission callbacks close the
 * banner and warn by toast when not all are granted. Each platform button builds a fresh
 * ShareAction through getShareAction, shares it and then dismisses the fragment, while this
 * class's UMShareListener callbacks toast the outcome.
 */
package com.belrorel.souge.ui.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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
import com.belrorel.souge.other.Link;
import com.belrorel.souge.utils.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * @description: 分享url
 */
public class ShareUrlFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    private Activity activity;
    private Link bean; //数据
    private Dialog permissionTipsDialog; //权限提示弹窗
    private Dialog permissionTopDialog; //顶部权限点击引导弹窗

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_share_url);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background, together with bottom gravity and full width below,
        // makes the dialog sit as a sheet along the bottom edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Window window1 = dialog.getWindow();
        WindowManager.LayoutParams lp1 = window1.getAttributes();
        lp1.gravity = Gravity.BOTTOM;
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        window1.setAttributes(lp1);
        initView(dialog);
        // Assigned before the permission check, which uses it both for isGranted and as the tip
        // dialog's context.
        activity = getActivity();
        // The caller must put a Link under "data" in the arguments; getShareAction reads its
        // fields on every share.
        bean = (Link) getArguments().get("data");
        //检查权限
        final String[] data = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
        };
        // The tip dialog appears only when this check fails; otherwise the share panel opens
        // directly.
        if (!XXPermissions.isGranted(activity, data)) {
            showPermissionsDialog(data);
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

    /**
     * 展示权限申请弹窗
     */
    private void showPermissionsDialog(final String[] permissions) {
        //弹出权限申请提示
        View view1 = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = (TextView) view1.findViewById(R.id.text);
        textView.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        view1.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner repeats the same reason while the system prompt is shown; both
                // permission callbacks dismiss it.
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                //申请权限
                XXPermissions.with(ShareUrlFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() { //同意或拒绝后处理

                            @Override
                            public void onGranted(final List<String> permissions, boolean allGranted) {
                                // allGranted is false when only some of the three were granted;
                                // the user can still share, only with a warning.
                                if (!allGranted) {
                                    //部分权限未授予，提示可能分享失败
                                    Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                                permissionTopDialogDismiss();
                            }
                        });
                // The tip closes right after the request is issued, without waiting for the user's
                // answer.
                permissionTipsDialog.dismiss();
            }
        });

        // The field is assigned here, before any tap can reach the button handler that dismisses
        // it.
        permissionTipsDialog = StyledDialog.buildCustom(activity, view1, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // The cancel button matches no case and goes straight to dismiss.
        switch (v.getId()) {
            case R.id.weichat_friends:
                ShareAction shareActionZone = getShareAction();
                // A null action means the bundled fallback image could not be decoded; returning
                // here skips dismiss, so the dialog stays open.
                if (shareActionZone == null) {
                    return;
                }
                shareActionZone.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_circle:
                ShareAction shareActionCircle = getShareAction();
                if (shareActionCircle == null) {
                    return;
                }
                shareActionCircle.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.qq:
                ShareAction shareActionQq = getShareAction();
                if (shareActionQq == null) {
                    return;
                }
                shareActionQq.setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                ShareAction shareActionLSnapChat = getShareAction();
                if (shareActionLSnapChat == null) {
                    return;
                }
                shareActionLSnapChat.setPlatform(SHARE_MEDIA.QZONE).share();
                break;
        }
        dismiss();
    }

    private ShareAction getShareAction() {
        Context currentContext = TaskManager.getInstance().getCurrentContext();
        UMImage umImageTemp;
        UMImage umImageTempThumb;
        // Without an image URL, the bundled image is encoded to PNG bytes twice, once for the
        // image and once for its thumbnail; with a URL, both are built from that URL.
        if (TextUtils.isEmpty(bean.imgUrl)) {
            Bitmap bitmap = ImageUtils.getBitmap(getResources(), R.mipmap.pic_share_live_bottom);
            if (bitmap == null) {
                return null;
            }
            umImageTemp = new UMImage(TaskManager.getInstance().getCurrentContext(), ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG));
            umImageTempThumb = new UMImage(TaskManager.getInstance().getCurrentContext(), ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG));
        } else {

            umImageTemp=new UMImage(currentContext, bean.imgUrl);
            umImageTempThumb=new UMImage(currentContext, bean.imgUrl);
        }

        umImageTemp.setThumb(umImageTempThumb);

        // The shared content is a web card made of the link, title, description and the thumbnail
        // built above.
        UMWeb web = new UMWeb(bean.url);
        web.setTitle(bean.title);
        web.setThumb(umImageTempThumb);
        web.setDescription(bean.content);
        // Registering this fragment as the callback routes the share outcome to the toasts below.
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);
    }

    /**
     * No feedback is given when a share starts.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The application context is used because the fragment has already been dismissed by the
        // time the result arrives.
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


    private void showTopPermissionDialog(String tips) {
        // Inflated without a parent; the view is handed to StyledDialog, which supplies the
        // container.
        View permissionTopView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Kept in a field so permissionTopDialogDismiss can close it from the permission
        // callbacks.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), permissionTopView, Gravity.TOP, 1.0).show();
        // The banner can also be closed with back or an outside tap; the field then still holds it
        // until a callback clears it.
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tvContent = (TextView) permissionTopView.findViewById(R.id.content);
        tvContent.setText(tips);
    }

    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            // Clearing the field turns a second call into a no-op.
            permissionTopDialog = null;
        }
    }
}
