/*
 * Shows a bottom sheet that previews the image at the path passed as string, and builds a taller
 * bitmap from a title strip made from name, that image and a bottom banner. Share taps hand the
 * original image file to an Umeng ShareAction for the chosen platform, and the UMShareListener
 * callbacks report the outcome by toast. The download tap saves the merged bitmap to app storage
 * and adds it to the gallery. If storage permission is missing, a tips dialog asks first, and its
 * button opens a top notice while XXPermissions makes the request.
 */
package com.belrorel.souge.ui.gameLine.fragment;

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
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.ImageUtils;
import com.belrorel.souge.widget.ShareImageTitleImageLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.List;

public class ShareGameLineWithImageDialogFragment extends DialogFragment implements UMShareListener, View.OnClickListener {
    TextView weixin;
    TextView weixinFriends;
    TextView download;
    TextView btn;
    ImageView img;
    private String imgPath;
    private Activity activity;
    private Dialog permissionTipsDialog,permissionTopDialog;
    /**
     * The merged share image belongs to this fragment. Only saveBitmap uses it, and onDestroy
     * recycles it, so it cannot be used after the fragment is destroyed.
     */
    private Bitmap bitmap;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if((bitmap != null)) bitmap.recycle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bottom theme, gravity and match-parent width make the dialog a full-width sheet
        // along the screen's lower edge.
        Dialog dialog = new Dialog(getActivity(),R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_share_search_with_image);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        initView(dialog);
        // activity must be set before the permission check below, which passes it to XXPermissions
        // and to the tips dialog.
        activity = getActivity();
        Bundle arguments = getArguments();
        String name = arguments.getString("name");
        imgPath = arguments.getString("string");
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(),imgPath,img);
        // Stacks the title strip, the picked image and the bottom banner into one bitmap; the
        // preview and every share use imgPath itself, not this bitmap.
        bitmap = ImageUtils.mergeTopCenterBottomBitmap(new ShareImageTitleImageLayout(TaskManager.getInstance().getCurrentContext()).setTitle(name).createImage(),ImageUtils.getBitmap(imgPath),
                ImageUtils.getBitmap(getResources(), R.mipmap.pic_share_live_bottom));
        String[] permissions = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        // Only a missing grant opens the tips dialog; the share dialog is returned either way.
        if (!XXPermissions.isGranted(activity, permissions)) {  //检查权限
            showPermissionsDialog(permissions);
        }
        return dialog;
    }

    private void initView(Dialog view) {
        weixin = (TextView) view.findViewById(R.id.weixin);
        weixinFriends = (TextView) view.findViewById(R.id.weichat_friends);
        download = (TextView) view.findViewById(R.id.download);
        btn = (TextView) view.findViewById(R.id.btn);
        img = (ImageView) view.findViewById(R.id.img);
        weixin.setOnClickListener(this);
        weixinFriends.setOnClickListener(this);
        download.setOnClickListener(this);
        btn.setOnClickListener(this);
    }


    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips,null);
        ((TextView)view.findViewById(R.id.text)).setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                // A partial grant and a denial show the same warning toast, and both close the top
                // notice opened just above.
                XXPermissions.with(ShareGameLineWithImageDialogFragment.this).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {//不是全部权限
                            Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {//权限拒绝
                        Toast.makeText(TaskManager.getApplication(), "分享需您允许手机读写存储器权限,否则QQ和QQ空间可能会分享失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // The tips dialog closes as soon as the request starts, without waiting for a
                // callback. permissionTipsDialog is assigned once show returns, before any tap can
                // reach this line.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(activity,view, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, so only the matching id acts, and every click, btn
        // included, then falls through to closing the loading indicator and this dialog.
        int id = v.getId();
        if(id == R.id.weixin) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
        }
        if(id == R.id.weichat_friends) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
        }
        if(id == R.id.qq) {
            getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
        }
        if(id == R.id.qq_zone) {
            getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
        }
        if(id == R.id.download) {
            saveBitmap();
        }
        // The loading dialog opened by getShareAction closes right after share() returns, not when
        // a result callback arrives.
        StyledDialog.dismissLoading();
        dismiss();
    }

    private ShareAction getShareAction() {
        // Each call opens a loading dialog and builds the image with a thumbnail from the same
        // file. The current context must be an Activity, or the cast below throws
        // ClassCastException.
        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(),"请稍后",true,true).show();
        UMImage image = new UMImage(TaskManager.getInstance().getCurrentContext(),new File(imgPath));
        UMImage thumb = new UMImage(TaskManager.getInstance().getCurrentContext(),new File(imgPath));
        image.setThumb(thumb);
        return new ShareAction((Activity) TaskManager.getInstance().getCurrentContext())
                .withMedia(image).setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(),"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }

    private void saveBitmap() {
        // The current millisecond in the name keeps repeated saves from reusing one file name.
        String path = getActivity().getExternalFilesDir("share") + "/game_line_map_" + System.currentTimeMillis() + ".png";
        ImageUtils.save(bitmap,path, Bitmap.CompressFormat.PNG);
        //把文件插入到系统图库
        MediaStore.Images.Media.insertImage(TaskManager.getInstance().getCurrentContext().getContentResolver(), bitmap, path, null);
        //通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // insertImage adds a copy to the gallery titled with the path. The scan broadcast then
        // points at the saved PNG, so media apps index it too.
        Uri pathUri = Uri.fromFile(new File(path));
        scannerIntent.setData(pathUri);
        TaskManager.getInstance().getCurrentContext().sendBroadcast(scannerIntent);
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "图片保存成功", Toast.LENGTH_SHORT).show();
    }

    private void showTopPermissionDialog(String content) {
        View v = getLayoutInflater().inflate(R.layout.dialog_top_permission,null);
        // A full-width notice pinned to the top explains the request that follows, and can be
        // dismissed by back or an outside tap.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), v, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView contentView = (TextView) v.findViewById(R.id.content);
        contentView.setText(content);
    }

    private void permissionTopDialogDismiss() {
        // The null check and reset mean that repeated calls do nothing after the first, even if no
        // notice was ever shown.
        if(permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
