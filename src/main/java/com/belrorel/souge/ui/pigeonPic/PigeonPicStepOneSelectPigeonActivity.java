/*
 * Lets the user pick one pigeon photo, by the in-app camera screen or the gallery, and stores its
 * path in psLog.psTask.pigeonPath before moving on to step two. The image view and the change icon
 * open a tips dialog on first use and a bottom-sheet chooser after that. The "change" icon and the
 * next button stay hidden or disabled until an image exists, either restored from the task in
 * onCreate or returned in onActivityResult. The camera route first checks five runtime
 * permissions. When any is missing, it shows an explanatory dialog, then a top banner while the
 * request runs.
 */
package com.belrorel.souge.ui.pigeonPic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belrorel.souge.ui.pigeonPic.tackPhoto.PigeonPicCameraActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.GlideLoadUtils;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PigeonPicStepOneSelectPigeonActivity extends PigeonPicBaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera screen. The calls pass the literal 111, which has the same
     * value, and onActivityResult matches on 111.
     */
    private static final int TAKE_PIGEON_PHOTO = 111;
    private TextView btn;
    private ImageView img;
    private ImageView imgChange;
    /**
     * Kept as a field so the click handler inside it can dismiss the dialog after starting the
     * permission request.
     */
    private Dialog permissionTipsDialog;
    /**
     * Kept so the permission callbacks can dismiss the banner. It is reset to null after
     * dismissal.
     */
    private Dialog permissionTopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_pic_step_one_select_pigeon);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("上传鸽照");
        initView();
        // psTask can be null here, and then nothing is restored. When both pigeonImg and
        // pigeonPath are set, pigeonPath loads second, so the local path is the image left in the
        // view.
        if (psLog.psTask != null) {
            if (!TextUtils.isEmpty(this.psLog.psTask.pigeonImg)) {
                GlideLoadUtils.getInstance().glideLoad(this, this.psLog.psTask.pigeonImg, this.img);
                this.imgChange.setVisibility(View.VISIBLE);
                this.btn.setEnabled(true);
            }
            if (!TextUtils.isEmpty(this.psLog.psTask.pigeonPath)) {
                GlideLoadUtils.getInstance().glideLoad(this, this.psLog.psTask.pigeonPath, this.img);
                this.imgChange.setVisibility(View.VISIBLE);
                this.btn.setEnabled(true);
            }
        }
    }

    private void initView() {
        initViewBase();
        this.img = (ImageView) findViewById(R.id.img);
        this.imgChange = (ImageView) findViewById(R.id.img_change);
        this.btn = (TextView) findViewById(R.id.btn);
        // Starting hidden and disabled means the next step can't be reached until one of the
        // branches below or onActivityResult finds an image.
        this.imgChange.setVisibility(View.GONE);
        this.btn.setEnabled(false);
        this.img.setOnClickListener(this);
        this.imgChange.setOnClickListener(this);
        this.btn.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Tapping the image and tapping the change icon run the same flow.
        if (id == R.id.img || id == R.id.img_change) {
            MobclickAgent.onEvent(this, "home_design_start_pic");
            // The flag defaults to false, so the tips dialog appears until the user taps its btn
            // button. That button is the only place the flag is written.
            if (new SPUtils("sougetianxia").getBoolean("pigeon_pic_tips", false)) {
                showSelectDialog();
            } else {
                showTipsDialog();
            }
        }
        if (id == R.id.btn) {
            MobclickAgent.onEvent(this, "home_design_start_next1");
            // psLog carries the task forward to step two. Finishing removes step one from the back
            // stack.
            ActivityUtil.startActivity(this, PigeonPicStepTwoSelectPigeonEyeActivity.class, this.psLog);
            finish();
        }
    }

    private void showTipsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pigeon_pic_pigeon, null);
        // 17 is the value of Gravity.CENTER, so the dialog is centered.
        final Dialog show = StyledDialog.buildCustom(this, view, 17).show();
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show.dismiss();
                // Only this button stores the flag. btn_1 below opens the chooser without storing
                // it, so the tips appear again next time.
                new SPUtils("sougetianxia").put("pigeon_pic_tips", true);
                PigeonPicStepOneSelectPigeonActivity.this.showSelectDialog();
            }
        });
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show.dismiss();
                PigeonPicStepOneSelectPigeonActivity.this.showSelectDialog();
            }
        });
    }

    private void showSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pigeon_pic_select, null, false);
        final Dialog show = StyledDialog.buildCustomBottomSheet(this, view).show();
        show.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All five permissions are checked as one group. If any is missing, the user is
                // sent to the explanation dialog instead of the camera.
                String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
                if (XXPermissions.isGranted(PigeonPicStepOneSelectPigeonActivity.this, permissions)) {
                    ActivityUtil.startActivityForResult(PigeonPicStepOneSelectPigeonActivity.this, PigeonPicCameraActivity.class, 111);
                } else {
                    PigeonPicStepOneSelectPigeonActivity.this.showPermissionsDialog(permissions);
                }
                // The chooser closes in both branches, after the camera or permission flow has
                // been started.
                show.dismiss();
            }
        });
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show.dismiss();
                PigeonPicStepOneSelectPigeonActivity.this.selectPic();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    private void selectPic() {
        // Opens a single-image gallery limited to exactly one pick (min and max are both 1). The
        // result comes back with request code 188.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setLanguage(-1).setMaxSelectNum(1).setMinSelectNum(1).setImageSpanCount(4).setSelectionMode(1).isPreviewImage(true).isPreviewVideo(true).isDisplayCamera(false).setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this)).isOpenClickSound(false).isMaxSelectEnabledMask(true).isPreviewFullScreenMode(true).isWithSelectVideoImage(false).isOnlyObtainSandboxDir(false).setImageEngine(GlideEngine.createGlideEngine()).forResult(188);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A cancelled picker or camera leaves the task and the UI
        // unchanged.
        if (resultCode == -1) {
            if (requestCode == 188) {
                // Only one image can be selected, so element 0 is the whole selection. Its real
                // path replaces any earlier one.
                this.psLog.psTask.pigeonPath = ((LocalMedia) PictureSelector.obtainSelectorList(data).get(0)).getRealPath();
            }
            if (requestCode == 111) {
                // The camera screen returns its file path in the "data" extra. An empty value
                // keeps the previous pigeonPath.
                String url = data.getExtras().getString("data");
                if (!TextUtils.isEmpty(url)) {
                    this.psLog.psTask.pigeonPath = url;
                }
            }
            // The preview, the change icon and the next button are all driven by pigeonPath, after
            // either result has been applied.
            if (!TextUtils.isEmpty(this.psLog.psTask.pigeonPath)) {
                GlideLoadUtils.getInstance().glideLoad(this, this.psLog.psTask.pigeonPath, this.img);
                this.imgChange.setVisibility(View.VISIBLE);
                this.btn.setEnabled(true);
            } else {
                this.imgChange.setVisibility(View.GONE);
                this.btn.setEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPermissionsDialog(final String[] permissions) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView textView = inflate.findViewById(R.id.text);
        textView.setText("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
        inflate.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The top banner stays visible while the system permission prompt is up. Both
                // callbacks dismiss it.
                PigeonPicStepOneSelectPigeonActivity.this.showTopPermissionDialog("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
                XXPermissions.with(PigeonPicStepOneSelectPigeonActivity.this).permission(permissions).request(new OnPermissionCallback() {
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                        // allGranted is false when only some of the five were granted. In that
                        // case the camera is not opened and a toast repeats the reason.
                        if (allGranted) {
                            ActivityUtil.startActivityForResult(PigeonPicStepOneSelectPigeonActivity.this, PigeonPicCameraActivity.class, 111);
                        } else {
                            PigeonPicStepOneSelectPigeonActivity.this.showToast("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
                        }
                        PigeonPicStepOneSelectPigeonActivity.this.permissionTopDialogDismiss();
                    }

                    public void onDenied(List<String> permissionList, boolean doNotAskAgain) {
                        PigeonPicStepOneSelectPigeonActivity.this.showToast("拍摄信鸽需要您允许相机和存储权限，以方便您拍摄和存储！");
                        PigeonPicStepOneSelectPigeonActivity.this.permissionTopDialogDismiss();
                    }
                });
                // The explanation dialog closes right after the request starts, leaving only the
                // top banner.
                PigeonPicStepOneSelectPigeonActivity.this.permissionTipsDialog.dismiss();
            }
        });
        // Assigned as soon as the dialog is shown, before its button can be tapped, so the handler
        // above finds it set.
        this.permissionTipsDialog = StyledDialog.buildCustom(this, inflate, 17).show();
    }

    private void showTopPermissionDialog(String text) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // The banner is built on TaskManager's current context instead of this activity. 48 is the
        // value of Gravity.TOP.
        this.permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, 48, 1.0d).show();
        this.permissionTopDialog.setCancelable(true);
        this.permissionTopDialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.content)).setText(text);
    }

    private void permissionTopDialogDismiss() {
        // The null check makes a second call a no-op. Both permission callbacks may reach this.
        if (this.permissionTopDialog != null) {
            this.permissionTopDialog.dismiss();
            this.permissionTopDialog = null;
        }
    }
}
