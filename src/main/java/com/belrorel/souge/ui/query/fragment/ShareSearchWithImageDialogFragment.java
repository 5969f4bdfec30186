/*
 * Shows a bottom-anchored dialog that previews a local image and lets the user share that image
 * through Umeng's ShareAction or save it to storage. onCreateDialog reads the "data" and "string"
 * arguments and loads the preview into img. It builds a merged bitmap with the image on top and a
 * bundled footer below, and if storage permission is missing it starts the permission flow.
 * Sharing sends the original file at imgPath, while saving writes the merged bitmap. Each tap
 * handled by onClick acts and then dismisses the fragment, and onDestroy recycles the merged
 * bitmap.
 */
package com.belrorel.souge.ui.query.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.other.Link;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.List;

public class ShareSearchWithImageDialogFragment extends DialogFragment implements UMShareListener, View.OnClickListener {

    TextView weixin;
    TextView weixinFriends;
    TextView download;
    TextView btn;
    ImageView img;

    private Activity activity;
    private Link link;
    private String imgPath;
    private Bitmap bitmap;

    /**
     * tips dialog
     */
    private Dialog permissionTipsDialog;
    /**
     * top tips dialog
     */
    private Dialog permissionTopDialog;

    /**
     * Recycling frees the merged bitmap's pixels, so it cannot be drawn or saved afterwards;
     * saveBitmap is only reached from onClick while the dialog is still alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bitmap != null){
            bitmap.recycle();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bottom gravity plus MATCH_PARENT width below turn the plain Dialog into a full-width
        // sheet pinned to the screen's bottom edge.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_share_search_with_image);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Must run before the Glide load below, because img is only assigned inside initView.
        initView(dialog);

        activity = getActivity();
        Bundle bundle = getArguments();
        // getArguments() must be non-null, and the "data" entry must be a Link or the cast throws.
        link = (Link) bundle.get("data");
        // The "string" argument is a file path; the preview, the merge and getShareAction's
        // UMImage all read this same path.
        imgPath = bundle.getString("string");
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),imgPath,img);
        // Stacks the image at imgPath above the pic_share_live_bottom footer; only saveBitmap uses
        // this result.
        bitmap = ImageUtils.mergeTopBottomBitmap(ImageUtils.getBitmap(imgPath),ImageUtils.getBitmap(getResources(), R.mipmap.pic_share_live_bottom));

        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        // Runs on each dialog creation; when the permission is already granted, no tips dialog
        // appears.
        if(!XXPermissions.isGranted(activity,permissions)){
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    /**
     * 初始化控件
     * @param dialog
     */
    private void initView(Dialog dialog) {
        // Looks the views up in the dialog's content and makes this fragment the listener for four
        // of them, so onClick tells them apart by view id.
        weixin = (TextView) dialog.findViewById(R.id.weixin);
        weixinFriends = (TextView) dialog.findViewById(R.id.weichat_friends);
        download = (TextView) dialog.findViewById(R.id.download);
        btn = (TextView) dialog.findViewById(R.id.btn);
        img = (ImageView) dialog.findViewById(R.id.img);

        weixin.setOnClickListener(this);
        weixinFriends.setOnClickListener(this);
        download.setOnClickListener(this);
        btn.setOnClickListener(this);
    }
    /**
     * Called because getShareAction registers this fragment as the ShareAction callback; the toast
     * uses the current context rather than the fragment.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"分享失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"取消分享",Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing is shown when a share starts; only the end states produce toasts.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * 保存图片到相册并通知媒体库更新文件
     */
    private void saveBitmap() {
        // The file goes under the app-specific external "share" directory, and the millisecond
        // timestamp gives each save a distinct name unless two saves fall in the same millisecond.
        String fileName = getActivity().getExternalFilesDir("share") + "/game_search_"+System.currentTimeMillis()+".png";
        // 先把图片转为png保存在本地
        ImageUtils.save(bitmap, fileName, Bitmap.CompressFormat.PNG);
        // 图片插入到系统图库中
        MediaStore.Images.Media.insertImage(TaskManager.getInstance().getCurrentContext().getContentResolver(), bitmap,fileName, null);

        // 通知系统相册更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan request points at the app-specific PNG path written above, not at the copy
        // inserted into the image store.
        Uri uri = Uri.fromFile(new File(fileName));
        intent.setData(uri);
        TaskManager.getInstance().getCurrentContext().sendBroadcast(intent);

        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"图片保存成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示权限申请提示框
     *
     * @param permissions
     */
    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView permissionTipsTv = view.findViewById(R.id.text);
        permissionTipsTv.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        // The tap shows the top banner, launches the request, and closes the tips dialog at once
        // without waiting for the result.
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * show top permission dialog
                 */
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                //使用权限申请框架请求权限
                XXPermissions.with(ShareSearchWithImageDialogFragment.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some of the requested permissions were granted,
                        // so the same warning as a denial is shown.
                        if (!all) {
                            Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        }
                        // Both callbacks close the top banner, so it stays visible only while the
                        // system request is pending.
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
        // Assigned before the user can tap the button, so permissionTipsDialog is non-null when
        // the click handler dismisses it.
        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and dismiss() below runs after every branch,
        // including ids that match no case.
        switch (v.getId()) {
            case R.id.weixin:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.weichat_friends:
                getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.qq:
                getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.qq_zone:
                getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.download:
                saveBitmap();
                break;
        }
        dismiss();
    }

    private ShareAction getShareAction() {
        // The same file becomes both the shared image and its thumbnail.
        UMImage image = new UMImage(TaskManager.getInstance().getCurrentContext(), new File(imgPath));
        UMImage thumb = new UMImage(TaskManager.getInstance().getCurrentContext(), new File(imgPath));
        image.setThumb(thumb);
        // The current context must be an Activity for this cast to succeed; results come back
        // through onResult, onError and onCancel.
        return new ShareAction((Activity) TaskManager.getInstance().getCurrentContext()).withMedia(image).setCallback(this);
    }

    /**
     * 显示权限弹框
     */
    private void showTopPermissionDialog(String content) {
        // The banner spans the full width at the top and can be cancelled by tapping outside; each
        // call replaces the permissionTopDialog reference.
        View inflate = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentTv = inflate.findViewById(R.id.content);
        contentTv.setText(content);
    }

    /**
     * 关闭权限弹框
     */
    private void permissionTopDialogDismiss() {
        // The null check and reset make repeated dismiss calls harmless once the banner is gone.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
