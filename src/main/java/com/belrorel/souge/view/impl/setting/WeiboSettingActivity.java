/*
 * Settings screen for a user's profile page. Most rows open another screen, but the head and
 * background rows pick one image through PictureSelector, crop it and pass it to an uploader,
 * whose progress returns through the IRetrofitResultListener methods. A push checkbox shows and
 * toggles notification delivery. When any vendor push channel is detected, the state lives in the
 * "push_opened" preference; otherwise it comes from JPushInterface. imageType, widthRatio and
 * heightRatio are shared state: onClick sets them before dialog() opens the picker, and
 * onActivityResult reads imageType again, so they must be set before the picker opens. Storage
 * permission is checked on the head row only, through a tips dialog followed by a top banner while
 * the system request runs.
 */
package com.belrorel.souge.view.impl.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.user.UserInfo;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadHeadImg;
import com.belrorel.souge.model.upload.UploadWeiboBackground;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.ui.common.WebViewActivity;
import com.belrorel.souge.ui.user.UnregisterInstructionActivity;
import com.belrorel.souge.ui.user.VideoAndForumBlacklistActivity;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.SimulatorVerifyDevice;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.belrorel.souge.view.impl.user.AddAndEditAddressActivity;
import com.belrorel.souge.view.impl.user.ModifyPasswordActivity;
import com.belrorel.souge.view.impl.user.WeiboIntroSettingActivity;
import com.belrorel.souge.view.impl.user.WeiboNameSettingActivity;
import com.belrorel.souge.view.impl.user.WeiboTelephoneActivity;
import com.umeng.analytics.MobclickAgent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every settings row and as the result listener for the upload
 * objects it creates, so upload progress lands in the onRetrofit methods near the end of the
 * class.
 */
public class WeiboSettingActivity extends BaseActivity implements IRetrofitResultListener, View.OnClickListener {


    /**
     * Values of imageType: HEAD sends a picked image to uploadHeadImage, BACK to uploadBackground.
     */
    private static final int HEAD = 0;
    private static final int BACK = 1;
    View name;
    View intro;
    View headView;
    View background;
    View address;
    View logout;
    View modifyPassword;
    View phone;
    private UserInfo mUserInfo;
    /**
     * Both image rows share request codes 188 and 909, so this field alone decides which upload
     * runs once the picker returns; it keeps the value from the last image row tapped.
     */
    private int imageType = HEAD;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private int selectMode = 1;// 图片单选-1    多选 2
    private int maxSelectNum = 1;// 图片最大可选数量 多选时传递该值
    private boolean isShow = false;
    private int selectType = 1;// 可选择media类型
    private boolean enablePreview = true;
    private boolean isPreviewVideo = true;// 视频是否可预览
    private boolean enableCrop = true;// 是否裁剪
    private boolean theme = false;
    private boolean selectImageType = false;
    private int cropW = 0;
    private int cropH = 0;
    private int compressW = 0;
    private int compressH = 0;
    private boolean isCompress = true;// 是否压缩
    private boolean isCheckNumMode = false;
    private int compressFlag = 1;
    /**
     * Crop aspect ratio given to ImageFileCropByAspectRatioEngine in both picker branches; onClick
     * sets 1:1 for the head image and 3:2 for the background, e.g. a 3:2 crop of a 1200-pixel-wide
     * area keeps 800 pixels of height.
     */
    private int widthRatio = 1;
    private int heightRatio = 1;

    /**
     * Kept in a field so the permission callbacks can close the banner that
     * showTopPermissionDialog opened; set back to null once dismissed.
     */
    private Dialog permissionTopDialog;

    CheckBox pushCheckBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_setting);
        setWhiteStatusBar();
        initView();
        // Expects the launching screen to put a UserInfo under the "data" key; getExtras() is null
        // when no extras were sent, so the screen must always be started with it. The value is
        // later forwarded to the telephone screen.
        mUserInfo = (UserInfo) getIntent().getExtras().get("data");
        setCustomTitle("主页设置");
        setBackListener();
        Log.e("push", String.valueOf(JPushInterface.isPushStopped(getApplicationContext())));
        // The initial state is set before the listener is attached, so filling the box does not
        // call switchPush and rewrite the stored flag.
        pushCheckBtn.setChecked(isPushOpened());
        pushCheckBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switchPush(b);
            }
        });
    }

    /**
     * 推送是否打开
     */
    private boolean isPushOpened() {
        // Uses the same five device checks as switchPush. Only when none of them matches does it
        // ask JPushInterface directly. Otherwise it returns the stored flag, which defaults to
        // true when the user has never toggled it.
        if (!HeytapPushManager.isSupportPush(this)
                && !PushClient.getInstance(this).isSupport()
                && !SimulatorVerifyDevice.isXiaomiDevice()
                && !HonorPushClient.getInstance().checkSupportHonorPush(getApplicationContext())
                && !SimulatorVerifyDevice.isHuaweiDevice()) {
            return !JPushInterface.isPushStopped(getApplicationContext());
        } else {
            SPUtils spUtils = new SPUtils("sougetianxia");
            return spUtils.getBoolean("push_opened", true);
        }
    }

    /**
     * 开启或关闭推送
     */
    private void switchPush(boolean open) {
        // The flag is written first, whatever channel applies, so isPushOpened reports the user's
        // choice on the next visit regardless of how the vendor calls finish.
        SPUtils spUtils = new SPUtils("sougetianxia");
        spUtils.put("push_opened", open);
        // The chain stops at the first match, so a device accepted by several checks is switched
        // on the earliest listed channel only; e.g. a device passing both the Honor and Huawei
        // checks only reaches switchRongyaoPush.
        if (HeytapPushManager.isSupportPush(this)) {
            switchOppoPush(open);
        } else if (PushClient.getInstance(this).isSupport()) {
            switchVivoPush(open);
        } else if (SimulatorVerifyDevice.isXiaomiDevice()) {
            switchMiPush(open);
        } else if (HonorPushClient.getInstance().checkSupportHonorPush(getApplicationContext())) {
            switchRongyaoPush(open);
        } else if (SimulatorVerifyDevice.isHuaweiDevice()) {
            switchHUAWEIPush(open);
        }
        // JPush is resumed or stopped on every device, in addition to whichever vendor channel was
        // switched above.
        if (open) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        Log.e("push", String.valueOf(JPushInterface.isPushStopped(getApplicationContext())));
    }

    /**
     * 开启或关闭推送
     */
    private void switchOppoPush(boolean open) {
        if (open) {
            HeytapPushManager.resumePush();
        } else {
            HeytapPushManager.pausePush();
        }
    }

    /**
     * 开启或关闭推送
     */
    private void switchVivoPush(boolean open) {
        if (open) {
            // Both turnOnPush and turnOffPush report through onStateChanged, whose state code is
            // not acted on; the checkbox and stored flag already hold the requested value.
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {

                }
            });
        } else {
            PushClient.getInstance(getApplicationContext()).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 开启或关闭推送
     */
    private void switchMiPush(boolean open) {
        if (open) {
            MiPushClient.resumePush(this, null);
        } else {
            MiPushClient.pausePush(this, null);
        }
    }

    /**
     * 开启或关闭推送
     */
    private void switchRongyaoPush(boolean open) {
        if (open) {
            HonorPushClient.getInstance().turnOnNotificationCenter(new HonorPushCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        } else {
            HonorPushClient.getInstance().turnOffNotificationCenter(new HonorPushCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        }
    }

    /**
     * 开启或关闭推送
     */
    private void switchHUAWEIPush(boolean open) {
        if (open) {
            // turnOnPush and turnOffPush return a Task that completes asynchronously, so
            // switchPush goes on to toggle JPush without waiting for the result.
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
        } else {
            HmsMessaging.getInstance(this).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
        }
    }

    /**
     * Must run before onCreate touches pushCheckBtn. The rule, blacklist and unregister rows are
     * not kept in fields because onClick only needs their ids.
     */
    private void initView() {
        headView = findViewById(R.id.head_view);
        name = findViewById(R.id.name);
        intro = findViewById(R.id.intro);
        background = findViewById(R.id.background);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        modifyPassword = findViewById(R.id.modify_password);
        logout = findViewById(R.id.logout);
        pushCheckBtn = (CheckBox) findViewById(R.id.push_check_btn);
        name.setOnClickListener(this);
        intro.setOnClickListener(this);
        background.setOnClickListener(this);
        phone.setOnClickListener(this);
        address.setOnClickListener(this);
        modifyPassword.setOnClickListener(this);
        headView.setOnClickListener(this);
        logout.setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        findViewById(R.id.blacklist).setOnClickListener(this);
        findViewById(R.id.unregister).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Most rows log an analytics event before acting. The two image
        // rows set imageType and the crop ratio before dialog(), because the picker and
        // onActivityResult read those fields later.
        switch (v.getId()) {
            case R.id.name:
                MobclickAgent.onEvent(this, "me_base_setweibo");
                ActivityUtil.startActivity(this, WeiboNameSettingActivity.class);
                break;
            case R.id.intro:
                MobclickAgent.onEvent(this, "me_info_set_intro");
                ActivityUtil.startActivity(this, WeiboIntroSettingActivity.class);
                break;
            case R.id.background:
                MobclickAgent.onEvent(this, "me_info_set_background");
                // The background is cropped at 3:2 and its result is routed to uploadBackground;
                // this path opens the source dialog directly.
                imageType = BACK;
                widthRatio = 3;
                heightRatio = 2;
                dialog();
                break;
            case R.id.phone:
                MobclickAgent.onEvent(this, "me_info_set_tel");
                ActivityUtil.startActivity(this, WeiboTelephoneActivity.class, mUserInfo);
                break;
            case R.id.blacklist:
                ActivityUtil.startActivity(this, VideoAndForumBlacklistActivity.class);
                break;
            case R.id.address:
                MobclickAgent.onEvent(this, "me_buyer_address");
                ActivityUtil.startActivity(this, AddAndEditAddressActivity.class);
                break;
            case R.id.modify_password:
                MobclickAgent.onEvent(this, "me_base_modifypsw");
                ActivityUtil.startActivity(this, ModifyPasswordActivity.class);
                break;
            case R.id.head_view:
                MobclickAgent.onEvent(this, "me_info_set_head");
                // The picker opens only if storage permission is already granted. Otherwise the
                // tips dialog appears, and the user must tap the row again after granting, because
                // the grant callback does not reopen the picker.
                if (checkPSPermission()) {
                    imageType = HEAD;
                    widthRatio = 1;
                    heightRatio = 1;
                    dialog();
                }
                break;
            case R.id.logout:
                MobclickAgent.onEvent(this, "me_other_exit");
                // Clears the app session through TaskManager, then logs out of the RongIM
                // connection, then closes this screen.
                TaskManager.getInstance().logout();
                //退出融云
                RongIM.getInstance().logout();
                finish();
                break;
            case R.id.rule:
                ActivityUtil.startActivity(this, WebViewActivity.class, "http://m.app.example/help/privacyAndroidRules.html");
                break;
            case R.id.unregister:
                ActivityUtil.startActivity(this, UnregisterInstructionActivity.class);
                break;
        }
    }

    private boolean checkPSPermission() {
        // Returns true at once when MANAGE_EXTERNAL_STORAGE is granted. Otherwise it starts the
        // explanation flow and returns false, so the caller does not open the picker.
        String[] permissions = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        if (XXPermissions.isGranted(this, permissions)) {
            return true;
        } else {
            showPermissionsDialog(permissions);
            return false;
        }
    }

    private void showPermissionsDialog(String[] permissions) {
        View customView = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        // The tips dialog is shown immediately. The system request starts only when the user taps
        // its button, which also opens the top banner with the same text and then closes this
        // dialog.
        Dialog permissionTipsDialog = StyledDialog.buildCustom(this, customView, Gravity.CENTER).show();

        TextView text = customView.findViewById(R.id.text);
        String tipStr = "设置头像需要你允许存储权限，以方便您选取图片和保存图片！";
        text.setText(tipStr);
        View btn = customView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner opens before the request and is closed in both onGranted and
                // onDenied, so it stays up only while the request is pending.
                showTopPermissionDialog(tipStr);
                XXPermissions.with(WeiboSettingActivity.this).permission(permissions).request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only part of the requested set was granted; both
                        // branches show a toast and then close the banner.
                        if (all) {
                            Toast.makeText(TaskManager.getApplication(), "权限已打开", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaskManager.getApplication(), "设置头像需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(TaskManager.getApplication(), "设置头像需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                        permissionTopDialogDismiss();
                    }
                });
                // Closed right after the request is issued, without waiting for its result.
                permissionTipsDialog.dismiss();
            }
        });
    }

    /**
     * 选取照片
     */
    private void dialog() {
        // Item positions map to sources: 0 is always the gallery, 1 is the camera. The camera item
        // is listed only when getAppMemorySize() returns more than 128; e.g. a value of exactly
        // 128 leaves the gallery as the only item.
        List<String> menuItems = new ArrayList<>();
        menuItems.add("从相册选择");
        if (TaskManager.getInstance().getAppMemorySize() > 128) {
            menuItems.add("拍照");
        }
        StyledDialog.buildBottomItemDialog(this, menuItems, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Minimum and maximum selection counts of 1 force exactly one image, which is why
                // onActivityResult reads only index 0.
                if (position == 0) {
                    // Opens the gallery with a single image and a crop at widthRatio:heightRatio.
                    // The result comes back under 188.
                    PictureSelector.create(WeiboSettingActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setLanguage(-1)
                            .setMaxSelectNum(1)
                            .setMinSelectNum(1)
                            .setImageSpanCount(4)
                            .setSelectionMode(selectMode)
                            .isPreviewImage(true)
                            .isPreviewVideo(true)
                            .isDisplayCamera(false)
                            .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(WeiboSettingActivity.this))
                            .isOpenClickSound(false)
                            .isMaxSelectEnabledMask(true)
                            .isPreviewFullScreenMode(true)
                            .isWithSelectVideoImage(false)
                            .isOnlyObtainSandboxDir(false)
                            .setCropEngine(new ImageFileCropByAspectRatioEngine(WeiboSettingActivity.this, widthRatio, heightRatio))
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setCompressEngine(new ImageFileCompressEngine())
                            .forResult(188);
                }
                if (position == 1) {
                    // Opens the camera with the same crop ratio. The result comes back under 909.
                    PictureSelector.create(WeiboSettingActivity.this)
                            .openCamera(SelectMimeType.ofImage())
                            .setCropEngine(new ImageFileCropByAspectRatioEngine(WeiboSettingActivity.this, widthRatio, heightRatio))
                            .setLanguage(-1)
                            .setCompressEngine(new ImageFileCompressEngine())
                            .isOriginalControl(true)
                            .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(WeiboSettingActivity.this))
                            .forResultActivity(909);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored, so nothing is
        // uploaded and imageType keeps its last value.
        if (resultCode == RESULT_OK) {
            // Both request codes feed the same path, and imageType rather than the code chooses
            // the upload; a null list from obtainSelectorList skips the upload.
            if (requestCode == 188 || requestCode == 909) {
                // 结果回调
                selectMedia = PictureSelector.obtainSelectorList(data);
                if (selectMedia != null) {
                    if (imageType == HEAD) {
                        uploadHeadImage(selectMedia.get(0));
                    }
                    if (imageType == BACK) {
                        uploadBackground(selectMedia.get(0));
                    }
                }
            }
        }
    }

    private void uploadHeadImage(LocalMedia media) {
        // The head upload is passed the user key from TaskManager, while the background upload
        // takes no argument; both report back to this activity as their listener.
        new UploadHeadImg(media, this).uploadImage(TaskManager.getInstance().getUserKey());
    }

    private void uploadBackground(LocalMedia media) {
        new UploadWeiboBackground(media, this).uploadImage();
    }

    /**
     * Closes the loading dialog that onRetrofitStart opened, on normal completion; onRetrofitError
     * closes it when an exception ends the upload.
     */
    @Override
    public void onRetrofitCompleted() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable e) {
        StyledDialog.dismissLoading();
    }

    /**
     * Success and failure only show a toast; neither refreshes mUserInfo, so the telephone screen
     * still receives the value read in onCreate.
     */
    @Override
    public void onRetrofitSuccess(Object object) {
        showToast("上传成功");
    }

    @Override
    public void onRetrofitFailure(String msg) {
        showToast(msg);
    }

    /**
     * Opens the "正在上传" loading dialog that onRetrofitCompleted and onRetrofitError later dismiss
     * through the same StyledDialog helper.
     */
    @Override
    public void onRetrofitStart() {
        StyledDialog.buildLoading(this, "正在上传", false, false).show();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Requests the profile on the io scheduler and delivers it on the main thread. mUserInfo
        // is replaced only when the response status equals "success". Errors are ignored, so the
        // previous value stays.
        RetrofitProvider.provideRetrofitInstance(6)
                .create(UserService.class)
                .getUserInfo(TaskManager.getInstance().getUserKey(), TaskManager.getInstance().getJpushRegId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo _userInfo) {
                        if (_userInfo.status.equals("success")) {
                            mUserInfo = _userInfo;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showTopPermissionDialog(String tip) {
        View customView = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on the context TaskManager reports as current rather than on this activity, and
        // placed at the top. It can be closed by back or an outside touch as well as by the
        // permission callbacks.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), customView, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView content = customView.findViewById(R.id.content);
        content.setText(tip);
    }

    private void permissionTopDialogDismiss() {
        // The null check lets this run when the banner was never shown or was already dismissed;
        // clearing the field stops a later call from dismissing the same dialog again.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
