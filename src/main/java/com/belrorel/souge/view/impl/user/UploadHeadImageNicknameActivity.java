/*
 * Finishes a login by asking for a nickname and, optionally, a square avatar. onCreate fills a
 * User from the UserBaseBean extra and the stored account. Tapping the image checks a storage
 * permission and then opens a picker, whose result comes back through onActivityResult. The button
 * checks the name and sends updateNickName. On success it either uploads the picked image through
 * UploadHeadImg, passing this activity as listener, or calls onRetrofitSuccess directly.
 * onRetrofitSuccess stores the session in TaskManager, connects the IM client and closes the
 * screen. The fields name, userBaseBean and selectMedia carry state between these steps.
 */
package com.belrorel.souge.view.impl.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.UserBaseBean;
import com.belrorel.souge.bean.user.User;
import com.belrorel.souge.interfaces.listener.ILoginListener;
import com.belrorel.souge.interfaces.listener.IRetrofitResultListener;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.model.upload.UploadHeadImg;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.UserService;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.ReflectUtil;
import com.belrorel.souge.utils.SPUtils;
import com.belrorel.souge.utils.SandboxOutputPathUtils;
import com.belrorel.souge.utils.ThreadUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCompressEngine;
import com.belrorel.souge.utils.picSelectUtil.ImageFileCropByAspectRatioEngine;
import com.belrorel.souge.view.impl.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadHeadImageNicknameActivity extends BaseActivity implements IRetrofitResultListener {
    /**
     * Trimmed nickname written by validate, then read by uploadNickname and onRetrofitSuccess, so
     * validate must run first.
     */
    private String name;
    /**
     * Built in onCreate; only its telephone is read, by validate. onRetrofitSuccess builds its own
     * local User instead.
     */
    private User user;
    /**
     * Top banner shown while the permission request runs; set back to null on dismiss so a second
     * dismiss does nothing.
     */
    private Dialog permissionTopDialog;
    /**
     * Login result from the intent; its key authorizes the nickname update and the avatar upload,
     * and its value is the map copied into User.
     */
    private UserBaseBean userBaseBean;


    /**
     * Picker result, also handed back to the picker as the preselection; when it is empty no
     * avatar upload happens.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private int selectMode = 1;
    ImageView img;
    EditText nameView;
    Button btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_head_image_nickname);
        initView();
        // Expects the launching intent to carry a UserBaseBean under "data"; the cast throws for
        // any other type.
        userBaseBean = (UserBaseBean) getIntent().getExtras().get("data");
        user = new User();
        ReflectUtil.mapToObject((Map) userBaseBean.getValue(), user);
        SPUtils sp = new SPUtils("sougetianxia");
        user.account = sp.getString("account", "");
        // telephone comes from the same "account" key, so validate really compares the nickname
        // with the stored account.
        user.telephone = sp.getString("account");
        setCustomTitle("登录");
        // Runs after setContentView because it looks up the top bar's back button.
        init();
    }

    private void initView() {
        img = (ImageView) findViewById(R.id.img);
        nameView = (EditText) findViewById(R.id.name);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate also stores the trimmed name that uploadNickname sends.
                if (validate()) {
                    //保存到服务器
                    uploadNickname();
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission missing, a rationale dialog appears and the gallery does not
                // open; the user must tap the image again after granting.
                if (checkPSPermission()) {
                    img();
                }
            }
        });
    }
    private boolean checkPSPermission() {
        //判断单个权限
        String[] READ_WRITE_EXTERNAL_STORAGE = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
        boolean hasReadWriteExternalStoragePermission = XXPermissions.isGranted(UploadHeadImageNicknameActivity.this, READ_WRITE_EXTERNAL_STORAGE);
        if (!hasReadWriteExternalStoragePermission) {
            showPermissionsDialog(READ_WRITE_EXTERNAL_STORAGE);
            return false;
        } else {
            return true;
        }

    }

    private void showPermissionsDialog(String[] permissions) {
        View preEnbleDailog = LayoutInflater.from(UploadHeadImageNicknameActivity.this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        // The rationale dialog comes first; the real system request starts only from its button.
        Dialog preTipDialog = StyledDialog.buildCustom(UploadHeadImageNicknameActivity.this, preEnbleDailog, Gravity.CENTER).show();
        TextView text = preEnbleDailog.findViewById(R.id.text);
        text.setText("设置头像需要你允许存储权限，以方便您选取图片和保存图片！");
        preEnbleDailog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner stays up during the system prompt and is dismissed in both onGranted
                // and onDenied.
                showTopPermissionDialog("设置头像需要你允许存储权限，以方便您选取图片和保存图片！");
                XXPermissions.with(UploadHeadImageNicknameActivity.this)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is true only when every requested permission was granted; a
                                // partial grant gets the warning toast.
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
                // The rationale dialog closes as soon as the request is launched, without waiting
                // for its result.
                preTipDialog.dismiss();
            }
        });
    }

    public void img() {
        // 进入相册
        boolean mode = TaskManager.getInstance().getAppMemorySize() > 128;
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(-1)
                .setMaxSelectNum(1)// 最大图片选择数量
                .setMinSelectNum(1)// 最小选择数量
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(selectMode)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(mode) // 是否显示拍照按钮
                .setOutputCameraDir(SandboxOutputPathUtils.getSandboxCameraOutputPath(this)) // 设置自定义相机输出目录
                .isOpenClickSound(false)// 是否开启点击音效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .isPreviewFullScreenMode(true)// 预览图片时 是否全屏
                .isWithSelectVideoImage(false)// 图片和视频是否可以同选
                .isOnlyObtainSandboxDir(false)// 是否只获取沙盒目录
                .setSelectedData(selectMedia)// 传入已选图片
                .setCropEngine(new ImageFileCropByAspectRatioEngine(this, 1.0F, 1.0F))
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(188);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves selectMedia and the preview unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==188){
                // Replaces the list; with at most one item selectable, index 0 is the single pick.
                selectMedia = PictureSelector.obtainSelectorList(data);
                Glide.with(this).load(selectMedia.get(0).getCutPath()).into(img);
            }
        }
    }
    private void uploadHeadImage(LocalMedia localMedia) {
        UploadHeadImg uploadHeadImg = new UploadHeadImg(localMedia,this);
        // The login key goes with the upload; this activity receives the outcome through its
        // listener methods.
        uploadHeadImg.uploadImage(userBaseBean.getKey());
    }

    private boolean validate() {
        // Trimming makes input of only spaces count as empty, and " abc " is stored as "abc".
        name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入昵称");
            return false;
        }
        // Rejects a nickname equal to the stored account, for example "123" typed when the account
        // is "123".
        if (user.telephone.equals(name.trim())) {
            showToast("昵称不能为手机号码！");
            return false;
        }
        return true;
    }

    private void init() {
        findViewById(R.id.layout_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StyledDialog.buildMdAlert(UploadHeadImageNicknameActivity.this, "提示", "设置昵称后才可正常登录与使用微博发布鸽子信息的功能，确认退出吗？", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // When TaskManager has no HomeActivity, one is started before finishing;
                        // otherwise the activity only finishes.
                        if (TaskManager.getInstance().getActivity(HomeActivity.class) == null) {
                            ActivityUtil.startActivity(UploadHeadImageNicknameActivity.this, HomeActivity.class);
                            finish();
                        } else {
                            finish();
                        }
                    }

                    // Left empty, so the second button just closes the alert and keeps the user
                    // here.
                    @Override
                    public void onSecond() {

                    }
                }).show();
            }
        });
    }


    @Override
    public void onRetrofitCompleted() {
        // These listener callbacks mirror the observer in uploadNickname, closing the loading
        // dialog on completion or error.
        StyledDialog.dismissLoading();
    }

    @Override
    public void onRetrofitError(Throwable e) {

        StyledDialog.dismissLoading();
        showNetworkError();

    }

    @Override
    public void onRetrofitSuccess(Object o) {
        //封装User
        User user = new User();
        ReflectUtil.mapToObject((Map) userBaseBean.getValue(), user);
        SPUtils sp = new SPUtils("sougetianxia");
        user.account = sp.getString("account", "");
        user.nickName = name;
        // User, token and key are stored before connectRongIM, which reads the token and user back
        // from TaskManager.
        TaskManager.getInstance().setUser(user);
        TaskManager.getInstance().setRongyunToken(userBaseBean.getRongyunToken());
        TaskManager.getInstance().setKey(userBaseBean.getKey());
        MobclickAgent.onProfileSignIn(user.account);
        connectRongIM(TaskManager.getInstance().getRongyunToken());
        Object object = TaskManager.getInstance().getData();
        // Any pending object in TaskManager that implements ILoginListener is told the login
        // finished; instanceof already rejects null.
        if (object != null && object instanceof ILoginListener) {
            ((ILoginListener) object).login();
        }
        showToast("登录成功");
        finish();

    }

    @Override
    public void onRetrofitFailure(String s) {
        showToast(s);
    }

    @Override
    public void onRetrofitStart() {
        // Loading dialog for the avatar upload, dismissed by onRetrofitCompleted or
        // onRetrofitError.
        StyledDialog.buildLoading(this, "正在上传", false, false).show();
    }

    private void uploadNickname() {
        Retrofit retrofit = RetrofitProvider.provideRetrofitInstance(0);
        UserService service = retrofit.create(UserService.class);
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can show dialogs and toasts.
        service.updateNickName(userBaseBean.getKey(), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();

                    }

                    @Override
                    public void onNext(BaseBean t) {
                        // Any status other than "success" shows the server's value as a toast and
                        // goes no further.
                        if (t.getStatus().equals("success")) {
                            // With a picked image, success waits for the upload callbacks; without
                            // one, onRetrofitSuccess runs at once.
                            if (selectMedia.size() > 0) {
                                uploadHeadImage(selectMedia.get(0));
                            } else {
                                UploadHeadImageNicknameActivity.this.onRetrofitSuccess(null);
                            }
                        } else {
                            showToast((String) t.getValue());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs before the request is sent, so the loading dialog is up
                        // while it is in flight.
                        StyledDialog.buildLoading(UploadHeadImageNicknameActivity.this, "正在提交...", true, false).show();
                    }
                });
    }

    private void connectRongIM(String token) {
        // Connects only when the current process name equals the package name, so other processes
        // of the app skip it.
        if (getApplicationInfo().packageName
                .equals(ThreadUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                // 连接融云成功
                @Override
                public void onSuccess(String userid) {
                    if (RongIM.getInstance() != null) {
                        // Builds the IM profile from the uid, nickname and headImg that
                        // onRetrofitSuccess just stored in TaskManager.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(TaskManager.getInstance().getUser().uid, TaskManager.getInstance().getUser().nickName, Uri.parse(TaskManager.getInstance().getUser().headImg)));
                    }
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }


                // 连接融云失败
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }
            });
        }
    }

    private void showTopPermissionDialog(String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Uses TaskManager's current context and top gravity so the banner sits above the
        // permission prompt.
        permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        // Cancelable both by back and by outside touch, so the user can close the banner early.
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView tvcontent = view.findViewById(R.id.content);
        tvcontent.setText(content);
    }

    private void permissionTopDialogDismiss() {
        // Both permission callbacks call this, and the null check makes repeat calls do nothing.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
