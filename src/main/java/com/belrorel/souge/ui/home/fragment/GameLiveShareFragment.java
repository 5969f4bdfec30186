/*
 * Shows a bottom-sheet dialog that previews an image and lets the user share the file at
 * imgPathWithLogo to a chosen platform or save it to the device gallery. onCreateDialog builds the
 * window, binds the buttons through initView, reads two image paths from the arguments and loads
 * the preview. If the storage permission is not granted, it then asks for it through an
 * explanatory dialog. Clicks go to onClick, which builds a ShareAction for the matching platform
 * or calls saveBitmap, then closes the sheet. Share outcomes come back through the UMShareListener
 * callbacks as toasts.
 */
package com.belrorel.souge.ui.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.List;

public class GameLiveShareFragment extends DialogFragment implements View.OnClickListener, UMShareListener {

    TextView weixin;
    TextView weixinFriends;
    TextView btn;
    ImageView img;
    TextView download;
    /**
     * Cached in onCreateDialog and used for the permission check and the explanatory dialog.
     */
    private Activity activity;
    /**
     * permissionTipsDialog explains why the permission is needed; permissionTopDialog is a banner
     * shown at the top while the system request is open, cleared through
     * permissionTopDialogDismiss.
     */
    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;
    /**
     * imgPath is used only for the preview; imgPathWithLogo is the file that gets shared and
     * saved.
     */
    private String imgPath;
    private String imgPathWithLogo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialogTheme plus BOTTOM gravity and MATCH_PARENT width make the dialog a
        // full-width sheet pinned to the bottom of the screen.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dialog_share_search_with_image);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // Views are bound before the arguments are read, because the preview load below needs img
        // to be set.
        initView(dialog);

        activity = getActivity();
        Bundle arguments = getArguments();
        // The preview path is stored under the "string" key; both reads need arguments to have
        // been set, or getArguments returns null.
        imgPath = arguments.getString("string");
        imgPathWithLogo = arguments.getString("imgWithLogo");
        GlideLoadUtils.getInstance().glideLoad(TaskManager.getInstance().getCurrentContext(), imgPath, img);


        //获取手机写存储卡的权限
        String[] permissions = new String[1];
        permissions[0] = Permission.MANAGE_EXTERNAL_STORAGE;

        // The tip dialog appears only when the permission is missing; the sheet is returned and
        // shown either way.
        if (!XXPermissions.isGranted(activity, permissions)) {
            showPermissionsDialog(permissions);
        }

        return dialog;
    }

    private void initView(Dialog dialog) {
        weixin =  dialog.findViewById(R.id.weixin);
        weixinFriends =  dialog.findViewById(R.id.weichat_friends);
        download =  dialog.findViewById(R.id.download);
        btn =  dialog.findViewById(R.id.btn);
        img =  dialog.findViewById(R.id.img);
        weixin.setOnClickListener(this);
        weixinFriends.setOnClickListener(this);
        download.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(activity).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
        // Tapping the tip's button shows the top banner, starts the system request and closes the
        // tip right away; either callback dismisses the banner once the user answers.
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您分享图片或视频！");
                XXPermissions.with(GameLiveShareFragment.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                // all is false when only some of the requested permissions were
                                // granted, and the user is then warned that QQ sharing may fail.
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

        permissionTipsDialog = StyledDialog.buildCustom(activity, view, Gravity.CENTER).show();
    }

    @Override
    public void onClick(View v) {
        StyledDialog.buildLoading(TaskManager.getInstance().getCurrentContext(), "请稍后", true, true).show();
        int id = v.getId();
        // The id checks are separate ifs, and a view matches at most one; btn matches none of
        // them, so clicking it only closes the sheet.
        if (id == R.id.weixin) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).share();
        }
        if (id == R.id.weichat_friends) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
        }
        if (id == R.id.qq) {
            getShareAction().setPlatform(SHARE_MEDIA.QQ).share();
        }
        if (id == R.id.qq_zone) {
            getShareAction().setPlatform(SHARE_MEDIA.QZONE).share();
        }

        if (id == R.id.download) {
            saveBitmap();
        }
        StyledDialog.dismissLoading();
        // The sheet closes after every click, whether it shared, saved or did nothing.
        dismiss();
    }

    /**
     * The shared image and its thumbnail both come from imgPathWithLogo; ShareAction takes an
     * Activity, so getCurrentContext must return one here or the cast throws.
     */
    private ShareAction getShareAction() {
        UMImage image = new UMImage(TaskManager.getInstance().getCurrentContext(), new File(imgPathWithLogo));
        UMImage thumb = new UMImage(TaskManager.getInstance().getCurrentContext(), new File(imgPathWithLogo));
        image.setThumb(thumb);

        return new ShareAction((Activity) TaskManager.getInstance().getCurrentContext())
                .withMedia(image)
                .setCallback(this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * onResult, onError and onCancel each show one toast; onStart does nothing.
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
     * Decodes the file, inserts it into MediaStore with the file path as its title, then
     * broadcasts a media scan for the file's URI; a null bitmap or a null insert result shows the
     * failure toast and skips the broadcast.
     */
    private void saveBitmap() {
        Bitmap bmp = BitmapFactory.decodeFile(imgPathWithLogo);
        String savedUrl = MediaStore.Images.Media.insertImage(TaskManager.getInstance().getCurrentContext().getContentResolver(), bmp, imgPathWithLogo, null);
        if (bmp == null || savedUrl == null) {
            Toast.makeText(TaskManager.getInstance().getCurrentContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(imgPathWithLogo));
        intent.setData(uri);
        TaskManager.getInstance().getCurrentContext().sendBroadcast(intent);
        Toast.makeText(TaskManager.getInstance().getCurrentContext(), "图片保存成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出PermissionDialog
     */
    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Full-width (1.0) dialog anchored to the top that can be closed with back or an outside
        // tap; the text is set after show, on the inflated view.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content_tv = view.findViewById(R.id.content);
        content_tv.setText(content);
    }

    private void permissionTopDialogDismiss() {
        // The null check lets either permission callback call this even when no banner is showing;
        // clearing the field makes a second call do nothing.
        if (null != permissionTopDialog) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

}
