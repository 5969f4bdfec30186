/*
 * Handles the second step of a picture flow, where the user supplies the eye photo of the pigeon
 * kept in psLog.psTask. On start it shows any image already stored: the remote eyesImg first, then
 * the local pigeonEyePath. Tapping the image opens a bottom sheet. From there the user can take a
 * photo, which is gated by a permission check, or pick one from the gallery through
 * PictureSelector. onActivityResult writes the chosen file's path back into psLog.psTask. The back
 * and next buttons pass the same psLog to step one or step three and close this screen.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 第二步 录入鸽眼照片
 */
public class PigeonPicStepTwoSelectPigeonEyeActivity extends PigeonPicBaseActivity implements View.OnClickListener {

    /**
     * Next button; it stays disabled until psTask holds an image path.
     */
    private TextView btn;
    private ImageView imageView;
    private ImageView imgChange;
    private TextView lastBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_step_two_select_pigeon_eye);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("上传鸽眼");
        initView();
        // Both checks run in turn, so when a remote and a local image are both set, the local one
        // is loaded last.
        if (!TextUtils.isEmpty(psLog.psTask.eyesImg)) {//云端图片
            GlideLoadUtils.getInstance().glideLoad(this, psLog.psTask.eyesImg, imageView);
            imgChange.setVisibility(View.VISIBLE);
            btn.setEnabled(true);
        }
        if (!TextUtils.isEmpty(psLog.psTask.pigeonEyePath)) {//本地或即将上传的图片
            GlideLoadUtils.getInstance().glideLoad(this, psLog.psTask.pigeonEyePath, imageView);
            imgChange.setVisibility(View.VISIBLE);
            btn.setEnabled(true);
        }
    }

    /**
     * Must run before the image checks in onCreate. It starts with the change icon hidden and Next
     * disabled, and those checks turn them back on only when an image already exists.
     */
    private void initView() {
        initViewBase();
        imageView = (ImageView) findViewById(R.id.img);
        imgChange = (ImageView) findViewById(R.id.img_change);
        lastBtn = findViewById(R.id.last);
        btn = findViewById(R.id.btn);

        imgChange.setVisibility(View.GONE);
        btn.setEnabled(false);
        imageView.setOnClickListener(this);
        imgChange.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The image and the small change icon both open the same take-or-pick sheet.
        if (v.getId() == R.id.img || v.getId() == R.id.img_change) {
            showSelectDialog();
        }
        if (v.getId() == R.id.last) {
            // The same psLog is passed on, and finish() takes this screen off the stack, so moving
            // back and forth between steps does not pile screens up.
            ActivityUtil.startActivity(this, PigeonPicStepOneSelectPigeonActivity.class, psLog);
            finish();
        }
        if (v.getId() == R.id.btn) {
            MobclickAgent.onEvent(this, "home_design_start_next2");
            ActivityUtil.startActivity(this, PigeonPicStepThreeFormActivity.class, psLog);
            finish();
        }
    }

    /*****************************************拍照和选择 start**********************************************/
    private void showSelectDialog() {
        // The view is inflated without a parent because the bottom sheet dialog hosts it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pigeon_pic_select, null, false);
        Dialog dialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens straight away only when every permission in this array is
                // granted. Otherwise the explanation dialog runs the request and launches the
                // camera itself after the grant.
                String[] permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
                if (XXPermissions.isGranted(PigeonPicStepTwoSelectPigeonEyeActivity.this, permissions)) {
                    takePhoto();
                } else {
                    showPermissionsDialog(permissions);
                }
                // The sheet is closed on both branches, after the camera or the permission dialog
                // has been started.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery picking goes ahead with no permission check of its own here.
                dialog.dismiss();
                selectPic();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Max and min select counts are both 1, so exactly one image comes back. Request code 188 is
     * matched in onActivityResult.
     */
    private void selectPic() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(1)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(false)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .isOpenClickSound(false)
                .isMaxSelectEnabledMask(true)
                .isPreviewFullScreenMode(true)
                .isWithSelectVideoImage(false)
                .isOnlyObtainSandboxDir(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * Request code 909 is the camera counterpart of 188. Both codes are handled by the same branch
     * of onActivityResult.
     */
    private void takePhoto() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setLanguage(-1)
                .isOriginalControl(true)
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this))
                .forResultActivity(909);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for one of the two picker request codes is processed; a cancel
        // leaves the current path and button state as they were.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 188 || requestCode == 909)) {
            List<LocalMedia> medias = PictureSelector.obtainSelectorList(data);
            // Index 0 is read because both pickers are limited to one image.
            psLog.psTask.pigeonEyePath = medias.get(0).getRealPath();
            // An empty real path hides the change icon and disables Next, so the user cannot move
            // on without a path.
            if (!TextUtils.isEmpty(psLog.psTask.pigeonEyePath)) {
                imgChange.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
            } else {
                imgChange.setVisibility(View.GONE);
                btn.setEnabled(false);
            }
            GlideLoadUtils.getInstance().glideLoad(this, psLog.psTask.pigeonEyePath, imageView);
        }
        // Called for every result, so results with other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示权限介绍对话框
     */
    private void showPermissionsDialog(String[] permissions) {
        // Explanation dialog shown before the system permission request. Its button starts the
        // request and closes the dialog at once.
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView tvTitle = inflate.findViewById(R.id.text);
        tvTitle.setText("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top banner repeats the explanation while the system prompt is up. It is
                // removed in both permission callbacks.
                showTopPermissionDialog("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
                XXPermissions.with(PigeonPicStepTwoSelectPigeonEyeActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is true only when every requested permission was granted. A
                                // partial grant shows a toast and does not open the camera.
                                if (all) {
                                    takePhoto();//同意后跳
                                } else {
                                    showToast("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
                                }
                                permissionTopDialogDismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                showToast("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
                                permissionTopDialogDismiss();
                            }
                        });
                permissionTipsDialog.dismiss();
            }
        });
        // The field is assigned here, before the button can be tapped, so the click handler's
        // dismiss call finds it set.
        permissionTipsDialog = StyledDialog.buildCustom(this, inflate, Gravity.CENTER).show();
    }

    private Dialog permissionTipsDialog;
    private Dialog permissionTopDialog;

    private void showTopPermissionDialog(String message) {
        View inflate = this.getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on TaskManager's current context rather than this activity, with full width (1.0)
        // at the top of the screen.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(),
                inflate, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tvContent = inflate.findViewById(R.id.content);
        tvContent.setText(message);
    }

    /**
     * The reference is cleared after dismissing, so later calls do nothing until a new banner is
     * shown.
     */
    private void permissionTopDialogDismiss() {
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

    /*****************************************拍照和选择 end**********************************************/
}
