/*
 * Presents a bottom share sheet for a Blog supplied under the "data" argument and sends a web-link
 * share of it to one of four social targets through the Umeng share API. When the sheet is created
 * it checks three media-read permissions. Unless all three are granted, it shows a centered tip
 * dialog whose button opens a top banner, requests the permissions and closes the banner later
 * from the result callbacks. A tap on a target button builds a fresh ShareAction from the blog and
 * sends it with this fragment as the share listener. Every button, cancel included, then dismisses
 * the sheet.
 */
package com.belrorel.souge.ui.other.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.bean.blob.Blog;
import com.belrorel.souge.model.TaskManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareForumDialogFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    /**
     * Set in onCreateDialog and dereferenced by getShareAction on every share, so a Blog must be
     * passed under "data".
     */
    private Blog mBlog;
    private String url;
    private Activity activity;
    private Dialog permissionTipsDialog;
    /**
     * Top banner shown while the system request is pending; it is held here so
     * permissionTopDialogDismiss can close it from the result callbacks.
     */
    private Dialog permissionTopDialog;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.WriteWeiboBottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_share_gewen);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initView(dialog);
        // Captured after initView but before showPermissionsDialog, which inflates its tip view
        // from this activity.
        activity = getActivity();
        mBlog = (Blog) getArguments().get("data");

        String[] permissions = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
        };

        // isGranted is true only when every listed permission is held, so a single missing one is
        // enough to show the tip dialog.
        boolean granted = XXPermissions.isGranted(activity, permissions);
        if (!granted){
            showPermissionsDialog(permissions);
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

    private void showPermissionsDialog(String[] permissions) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = inflate.findViewById(R.id.text);
        text.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        // The button shows the top banner, starts the request and dismisses the tip right away;
        // the request answers later through the callbacks, and both of them close the banner.
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                // 获取权限
                XXPermissions.with(ShareForumDialogFragment.this)
                        // 同时申请多个权限
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                // A partial grant shows the same warning toast as a full denial.
                                if (!allGranted) {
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
                permissionTipsDialog.dismiss();
            }
        });

        permissionTipsDialog = StyledDialog.buildCustom(activity, inflate, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the four platform ids share; cancel has no case and reaches dismiss() alone, and
        // for the others the sheet closes right after share() returns.
        switch (id) {
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_circle:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.qq:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
        }
        dismiss();

    }

    private ShareAction getShareAction() {
        String id = String.valueOf(mBlog.getId());
        // Each "+" in the id is replaced with "_" before the id goes into the link's query string,
        // for example an id of a+b becomes a_b.
        if (id.contains("+")) {
            id = id.replace("+", "_");
        }
        // TextUtils.isEmpty is also true for null, so a null content becomes "" before it is used
        // as the description.
        if (TextUtils.isEmpty(mBlog.getContent())) {
            mBlog.setContent("");
        }
        url = "http://m.share-site.example/wap/weibo/weiboDetail.html?weiboId=" + id;
        // The share title is the blog title followed by a fixed bracketed suffix, and the launcher
        // icon serves as the thumbnail.
        String newsTitle = mBlog.getTitle() + "【示例平台】";

        UMImage umwebImage = new UMImage(getActivity(), R.mipmap.ic_launcher);
        UMImage thumbImage = new UMImage(getActivity(), R.mipmap.ic_launcher);

        umwebImage.setThumb(thumbImage);
        UMWeb web = new UMWeb(url);
        web.setTitle(newsTitle);//标题
        web.setThumb(thumbImage);  //缩略图
        web.setDescription(mBlog.content);//描述
        // A new ShareAction is built on each call with this fragment as the callback, and the
        // caller picks the platform before share().
        return new ShareAction(getActivity()).withMedia(web).setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

        // The result toasts use the application context because onClick dismisses the sheet right
        // after share(), so the fragment may be gone when a result arrives.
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

    private void showTopPermissionDialog(String tip) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission,null);
        // Built on the context TaskManager reports as current, stretched across the full width at
        // the top, and closable by back or by an outside tap.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText(tip);

    }

    private void permissionTopDialogDismiss(){
        // The null check and the reset mean only the first call does anything, whichever callback
        // makes it.
        if (permissionTopDialog != null){
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
